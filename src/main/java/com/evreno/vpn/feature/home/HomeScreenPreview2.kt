/*
 * Renders the same unsubscribed home screen as the idle content, except that serverSyncState is
 * Syncing. Only the sync state differs, so comparing the two shows what Syncing alone changes.
 */
package com.evreno.vpn.feature.home

import androidx.compose.runtime.Composable
import com.evreno.vpn.core.data.ServerSyncState

@Composable
internal fun HomeScreenSyncingContent() {
    val state = HomeUiState(
        lastSyncLabel = "07-Oct-2022",
        appVersionName = "1.0.6",
        serverSyncState = ServerSyncState.Syncing,
    )
    HomeScreen(
        state = state,
        isSubscribed = false,
        onLinkOrEditConfig = {},
        onAccountClick = {},
        onLegalPageOpen = {},
    )
}
