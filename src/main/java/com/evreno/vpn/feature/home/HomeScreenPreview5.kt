/*
 * Renders the unsubscribed home screen with connection set to PowerState.Connected. It also fills
 * in the client name, elapsed-time label and both speed labels, so every connected-only field has
 * text to show.
 */
package com.evreno.vpn.feature.home

import androidx.compose.runtime.Composable

@Composable
internal fun HomeScreenConnectedContent() {
    val state = HomeUiState(
        connection = PowerState.Connected,
        clientName = "preview-client1",
        connectionTimeLabel = "00:00:04",
        downloadSpeedLabel = "384 KB/s",
        uploadSpeedLabel = "480 KB/s",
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
