/*
 * Draws a 22 dp cyan QR icon; as a private top-level function it can only be called from within
 * this file.
 */
package com.evreno.vpn.feature.auth

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.evreno.vpn.core.designsystem.AceColors
import com.evreno.vpn.core.designsystem.AceIcons

@Composable
private fun LoginScreenQrIcon() {
    // A null content description makes accessibility services treat the icon as decorative and
    // skip it.
    Icon(
        imageVector = AceIcons.qr,
        contentDescription = null,
        modifier = Modifier.size(22.dp),
        tint = AceColors.Cyan,
    )
}
