/*
 * Renders the unsubscribed home screen with connection set to PowerState.Connecting. Only that
 * field differs from the idle content, and no client or traffic labels are given.
 */
package com.evreno.vpn.feature.home

import androidx.compose.runtime.Composable

@Composable
internal fun HomeScreenConnectingContent() {
    val state = HomeUiState(
        connection = PowerState.Connecting,
        lastSyncLabel = "07-Oct-2022",
        appVersionName = "1.0.6",
    )
    HomeScreen(
        state = state,
        isSubscribed = false,
        onLinkOrEditConfig = {},
        onAccountClick = {},
        onLegalPageOpen = {},
    )
}
