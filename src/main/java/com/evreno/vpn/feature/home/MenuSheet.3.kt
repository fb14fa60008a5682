/*
 * Draws the menu row where the user picks the app language. The row has an icon tile, a label that
 * stretches to fill the space, and a segmented picker with one segment for each AppLanguage entry.
 * The caller owns the current language and gets taps through onSelect, so the highlight moves only
 * after the caller passes the new value back. Each segment animates its fill and text color
 * between the selected and unselected looks over 200 ms.
 */
package com.evreno.vpn.feature.home

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.evreno.vpn.R
import com.evreno.vpn.core.designsystem.AceColors
import com.evreno.vpn.core.designsystem.AceIcons
import com.evreno.vpn.core.designsystem.AceType
import com.evreno.vpn.core.designsystem.glow
import com.evreno.vpn.core.util.AppLanguage

/** Menu row with a segmented picker of the app languages; re-selecting the current one does nothing. */
@Composable
fun LanguageRow(
    language: AppLanguage,
    onSelect: (AppLanguage) -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 64.dp)
            // Divider line along the top edge
            .drawBehind { drawLine(AceColors.RowDivider, Offset.Zero, Offset(size.width, 0f), 1.dp.toPx()) }
            .padding(horizontal = 14.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon tile is only decoration, so the icon has a null contentDescription and the
        // label next to it names the row.
        Box(
            modifier = Modifier
                .size(36.dp)
                .clip(RoundedCornerShape(10.dp))
                .background(Color(0x1F3FE0FF)),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                AceIcons.language,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = AceColors.Cyan,
            )
        }
        // The weight of 1f gives the label all the leftover width, which pushes the picker to the
        // end of the row.
        Text(
            stringResource(R.string.menu_language),
            color = AceColors.TextPrimary,
            style = AceType.inter(15, FontWeight.Medium),
            modifier = Modifier.weight(1f),
        )
        val shape = RoundedCornerShape(12.dp)
        // The track is clipped before its fill and border are drawn, so both follow the rounded
        // corners. selectableGroup makes accessibility services treat the segments as one radio
        // group.
        Row(
            modifier = Modifier
                .clip(shape)
                .background(AceColors.SegmentTrack)
                .border(1.dp, AceColors.OutlineField, shape)
                .padding(3.dp)
                .selectableGroup(),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            // The segments follow the enum's declaration order. With three entries the picker is
            // 3×52 + 2×4 gaps + 2×3 padding = 170 dp wide, so more entries widen it and take space
            // from the label.
            AppLanguage.entries.forEach { item ->
                val selected = item == language
                // Each segment keeps its own color animation, tied to its place in this loop, so
                // both the old and the new selection fade at the same time.
                val bg by animateColorAsState(
                    if (selected) AceColors.Blue else Color.Transparent,
                    tween(200),
                    label = "lang-bg",
                )
                val fg by animateColorAsState(
                    if (selected) Color.White else AceColors.TextLabel,
                    tween(200),
                    label = "lang-fg",
                )
                // The name is read here because stringResource is composable and cannot be called
                // inside the semantics block below.
                val title = stringResource(item.nameRes)
                Box(
                    modifier = Modifier
                        .size(width = 52.dp, height = 32.dp)
                        .then(
                            if (selected) {
                                // The glow goes before the clip in the chain, so the clip does not
                                // cut off the halo around the selected segment.
                                Modifier.glow(
                                    AceColors.Blue.copy(alpha = 0.45f),
                                    12.dp,
                                    9.dp,
                                )
                            } else {
                                // An empty Modifier leaves the chain unchanged for segments that
                                // are not selected.
                                Modifier
                            },
                        )
                        .clip(RoundedCornerShape(9.dp))
                        .background(bg)
                        .selectable(
                            selected = selected,
                            role = Role.RadioButton,
                            onClick = { if (!selected) onSelect(item) },
                        )
                        .semantics(mergeDescendants = false) { contentDescription = title },
                    contentAlignment = Alignment.Center,
                ) {
                    // The segment shows only the short label. Screen readers get the full
                    // localized name through the contentDescription set above.
                    Text(
                        item.shortLabel,
                        color = fg,
                        style = AceType.inter(13, FontWeight.SemiBold),
                        maxLines = 1,
                    )
                }
            }
        }
    }
}
