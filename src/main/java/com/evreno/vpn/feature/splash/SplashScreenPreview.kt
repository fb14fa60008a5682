/*
 * Renders SplashScreen in the IDE preview with a fixed version name and a no-op onStart.
 */
package com.evreno.vpn.feature.splash

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Preview(showBackground = true, showSystemUi = true)
@Composable
private fun SplashScreenPreview() {
    SplashScreen(
        versionName = "1.0.6",
        onStart = {},
    )
}
