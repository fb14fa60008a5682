/*
 * Renders LoginScreen in the IDE preview with fixed sample values and empty callbacks.
 */
package com.evreno.vpn.feature.auth

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Preview
@Composable
private fun LoginScreenPreview() {
    // Arguments are positional, so their order must match LoginScreen's parameter list.
    LoginScreen(
        "1.0.6",
        "",
        true,
        false,
        null,
        false,
        {},
        { _: Boolean -> },
        {},
        { _: String -> },
    )
}
