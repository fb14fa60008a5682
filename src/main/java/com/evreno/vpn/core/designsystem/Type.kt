/*
 * Declares the two bundled font families and the Material3 Typography built from AceType helpers,
 * which AceTheme installs.
 */
package com.evreno.vpn.core.designsystem

import androidx.compose.material3.Typography
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.evreno.vpn.R

/**
 * Only these three weights are bundled, so a request for another weight such as Bold is served by
 * the nearest available face.
 */
val Inter = FontFamily(
    Font(R.font.inter_regular, FontWeight.Normal),
    Font(R.font.inter_medium, FontWeight.Medium),
    Font(R.font.inter_semibold, FontWeight.SemiBold),
)

val SpaceGrotesk = FontFamily(
    Font(R.font.space_grotesk_medium, FontWeight.Medium),
    Font(R.font.space_grotesk_bold, FontWeight.Bold),
)

/**
 * Styles not set here, such as displayLarge, keep Material3's default values rather than AceType
 * styles.
 */
val AceTypography = Typography(
    headlineMedium = AceType.grotesk(28),
    titleLarge = AceType.grotesk(24),
    bodyLarge = AceType.inter(16),
    bodyMedium = AceType.inter(14),
    bodySmall = AceType.inter(12),
    labelLarge = AceType.inter(14, FontWeight.SemiBold),
)
