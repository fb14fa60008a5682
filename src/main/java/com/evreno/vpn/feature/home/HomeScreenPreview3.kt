/*
 * Renders the same unsubscribed home screen as the idle content, except that serverSyncState is
 * Synced. Only the sync state differs, so comparing it with the Syncing content isolates the
 * finished-sync look.
 */
package com.evreno.vpn.feature.home

import androidx.compose.runtime.Composable
import com.evreno.vpn.core.data.ServerSyncState

@Composable
internal fun HomeScreenSyncedContent() {
    val state = HomeUiState(
        lastSyncLabel = "07-Oct-2022",
        appVersionName = "1.0.6",
        serverSyncState = ServerSyncState.Synced,
    )
    HomeScreen(
        state = state,
        isSubscribed = false,
        onLinkOrEditConfig = {},
        onAccountClick = {},
        onLegalPageOpen = {},
    )
}
