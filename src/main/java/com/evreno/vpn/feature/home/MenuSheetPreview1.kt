/*
 * Emits the help rows, a live chat row then an FAQ row with a chevron, with empty click handlers.
 * It adds no container of its own, so the caller decides the layout.
 */
package com.evreno.vpn.feature.home

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.evreno.vpn.R
import com.evreno.vpn.core.designsystem.AceIcons

@Composable
internal fun MenuSheetHelpRows() {
    LiveChatRow(onClick = {})
    MenuRow(
        AceIcons.faq,
        stringResource(R.string.menu_faq),
        false,
        showChevron = true,
        onClick = {},
    )
}
