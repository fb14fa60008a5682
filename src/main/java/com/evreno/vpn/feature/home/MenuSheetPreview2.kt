/*
 * Wraps the help rows in a MenuSection whose title comes from string resources. It sits inside a
 * padded Box with a fixed background colour, so the section is seen against a backdrop rather than
 * bare.
 */
package com.evreno.vpn.feature.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.evreno.vpn.R

@Composable
internal fun MenuSheetHelpSectionContent() {
    Box(
        modifier = Modifier
            .background(Color(0xFF0B1A52))
            .padding(16.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        // The rows come from MenuSheetHelpRows as the section's content lambda, so this content
        // and the row-only content share one row setup.
        MenuSection(sectionTitle = stringResource(R.string.menu_section_help)) {
            MenuSheetHelpRows()
        }
    }
}
