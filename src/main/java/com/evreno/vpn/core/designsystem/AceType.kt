/*
 * Builds Compose TextStyles from a size in sp, a weight and letter spacing, using the spaceGrotesk
 * or inter font family.
 */
package com.evreno.vpn.core.designsystem

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/** Text style helpers for the Space Grotesk and Inter font families. */
object AceType {
    /**
     * Defaults to bold. The Int size and Float letter spacing are both converted to sp.
     */
    fun grotesk(size: Int, weight: FontWeight = FontWeight.Bold, letterSpacing: Float = 0f): TextStyle =
        TextStyle(fontFamily = SpaceGrotesk, fontSize = size.sp, fontWeight = weight, letterSpacing = letterSpacing.sp)

    /**
     * Defaults to normal weight.
     */
    fun inter(size: Int, weight: FontWeight = FontWeight.Normal, letterSpacing: Float = 0f): TextStyle =
        TextStyle(fontFamily = Inter, fontSize = size.sp, fontWeight = weight, letterSpacing = letterSpacing.sp)
}
