/*
 * Bundles a path string with the brush and width used to stroke it.
 */
package com.evreno.vpn.core.designsystem

import androidx.compose.ui.graphics.Brush

data class RibbonStroke(val path: String, val brush: Brush, val width: Float)
