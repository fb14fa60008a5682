/*
 * Renders HomeScreen for an unsubscribed user with only the sync label and version set, so other
 * state keeps its defaults and every callback is empty.
 */
package com.evreno.vpn.feature.home

import androidx.compose.runtime.Composable

@Composable
internal fun HomeScreenIdleContent() {
    val state = HomeUiState(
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
