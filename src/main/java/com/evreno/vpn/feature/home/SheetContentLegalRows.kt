/*
 * Emits a live chat row, then one chevron row per legal page whose click reports that page.
 */
package com.evreno.vpn.feature.home

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.evreno.vpn.AppViewModel

/** Live chat row followed by one row per legal page. */
@Composable
fun SheetContentLegalRows(onLiveChatClick: () -> Unit, onLegalPageClick: (AppViewModel.LegalPage) -> Unit) {
    LiveChatRow(onLiveChatClick)
    // Rows follow the declaration order of the LegalPage entries, so adding an entry adds a row.
    AppViewModel.LegalPage.entries.forEach { page ->
        MenuRow(
            icon = page.getIcon(),
            text = stringResource(page.title),
            selected = false,
            showChevron = true,
            onClick = { onLegalPageClick(page) },
        )
    }
}
