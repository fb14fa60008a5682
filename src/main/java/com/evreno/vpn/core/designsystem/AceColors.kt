/*
 * Holds the dark theme's shared palette as Compose Color constants, plus a helper for making
 * translucent variants.
 */
package com.evreno.vpn.core.designsystem

import androidx.compose.ui.graphics.Color

object AceColors {
    /**
     * Returns a copy with the new alpha and leaves the receiver unchanged; as a member extension,
     * it is only usable inside AceColors or where brought into scope.
     */
    fun Color.alpha(a: Float): Color = copy(alpha = a)

    val TextPrimary = Color(0xFFEEF5FF)
    val TextSecondary = Color(0xFF93A9D6)
    val TextMuted = Color(0xFF7F94C2)
    val TextLabel = Color(0xFFC9D7F2)
    val TextAccentSoft = Color(0xFFA9C4F5)

    val Cyan = Color(0xFF3FE0FF)
    val CyanSoft = Color(0xFF9FF0FF)
    val CyanIcon = Color(0xFF9FD8FF)
    val Blue = Color(0xFF1F6BFF)
    val BlueHover = Color(0xFF3A7DFF)
    val BlueSoft = Color(0xFF6FA0FF)
    val BlueDot = Color(0xFF5B8CFF)
    val OnCyan = Color(0xFF031033)
    val Danger = Color(0xFFFF9A9A)
    val DangerBase = Color(0xFFFF8A8A)
    val Night = Color(0xFF030821)
    val SegmentTrack = Color(0xFF050C2C)
    val SwitchOff = Color(0xFF24345F)

    /**
     * Compose reads these as 0xAARRGGBB, so the surface colors share one RGB base and differ only
     * in opacity.
     */
    val Card = Color(0xBF0A1640)
    val CardStrong = Color(0xCC0A1640)
    val Field = Color(0xD90A1640)
    val FieldSoft = Color(0x990A1640)
    val MenuGroup = Color(0xD9050C2C)

    /**
     * OutlineSoft and Divider hold the same value but are separate constants, so editing one does
     * not change the other.
     */
    val Outline = Color(0x333FA0FF)
    val OutlineSoft = Color(0x2E3FA0FF)
    val OutlineField = Color(0x593FA0FF)
    val OutlineCyan = Color(0x403FE0FF)
    val Divider = Color(0x2E3FA0FF)
    val RowDivider = Color(0x1F3FA0FF)
}
