/*
 * Wraps composable content in a Material3 theme that always uses the dark AceColors scheme and
 * AceTypography; there is no light scheme or system dark-mode switch.
 */
package com.evreno.vpn.core.designsystem

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable

// Material3 ColorScheme built directly from AceColors tokens.
private val AceColorScheme: ColorScheme = darkColorScheme(
    primary = AceColors.Blue,
    onPrimary = AceColors.TextPrimary,
    secondary = AceColors.Cyan,
    onSecondary = AceColors.OnCyan,
    background = AceColors.Night,
    onBackground = AceColors.TextPrimary,
    surface = AceColors.Night,
    onSurface = AceColors.TextPrimary,
    error = AceColors.Danger,
)

@Composable
fun AceTheme(content: @Composable () -> Unit) {
    // Shapes are not set, so Material3's default shapes apply to all content.
    MaterialTheme(
        colorScheme = AceColorScheme,
        typography = AceTypography,
        content = content,
    )
}
