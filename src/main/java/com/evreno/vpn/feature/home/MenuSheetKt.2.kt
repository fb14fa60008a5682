/*
 * Builds a grouped menu in Compose. MenuSection draws an uppercase title above a rounded, bordered
 * card and places the caller's rows inside it, and MenuRow renders one tappable row with an icon
 * tile, a label and an optional chevron. Rows sit in the card with no gap, so each row draws its
 * own top divider through drawMenuRow, and only the topmost row should get isFirst = true so the
 * card's rounded top carries no line.
 */
package com.evreno.vpn.feature.home

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.evreno.vpn.core.designsystem.AceColors
import com.evreno.vpn.core.designsystem.AceIcons
import com.evreno.vpn.core.designsystem.AceType
import java.util.Locale

/**
 * Only the label has text for accessibility, because both icons pass a null contentDescription.
 */
@Composable
fun MenuRow(
    icon: ImageVector,
    text: String,
    selected: Boolean,
    isFirst: Boolean = false,
    showChevron: Boolean = false,
    onClick: () -> Unit,
) {
    // Padding comes last in the chain, so the divider and the click area cover the full row,
    // including the padded margin. Only the content is inset.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 52.dp)
            .drawBehind { drawMenuRow(isFirst) }
            .clickable(
                role = androidx.compose.ui.semantics.Role.Button,
                onClick = onClick,
            )
            .padding(horizontal = 14.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The icon sits on a rounded tile whose tint depends on the selected state.
        Box(
            contentAlignment = Alignment.Center,
            modifier = Modifier.size(36.dp)
                .clip(RoundedCornerShape(10.dp))
                .background(if (selected) Color(0x1F3FE0FF) else Color(0x291F6BFF)),
        ) {
            // The tile is 36dp and the icon is 18dp, which leaves 9dp of tinted tile on each side
            // of the centred icon.
            Icon(
                imageVector = icon,
                contentDescription = null,
                tint = if (selected) AceColors.Cyan else AceColors.BlueSoft,
                modifier = Modifier.size(18.dp),
            )
        }
        // weight(1f) gives the label all the width left after the tile and chevron, which pushes
        // the chevron to the trailing edge.
        Text(
            text = text,
            style = AceType.inter(15, FontWeight.Medium),
            color = AceColors.TextPrimary,
            modifier = Modifier.weight(1f),
        )
        // Without the chevron, the label takes the space the chevron would have used.
        if (showChevron) {
            Icon(
                imageVector = AceIcons.chevronRight,
                contentDescription = null,
                tint = AceColors.TextMuted,
                modifier = Modifier.size(16.dp),
            )
        }
    }
}

// Draws a divider along the top edge of every row except the first one.
private fun DrawScope.drawMenuRow(isFirst: Boolean) {
    if (!isFirst) {
        // The line runs along y = 0 across the full row width. Its 1dp stroke is converted to
        // pixels for the current density, for example 3px at a density of 3.0.
        drawLine(
            color = AceColors.RowDivider,
            start = Offset(0f, 0f),
            end = Offset(size.width, 0f),
            strokeWidth = 1.dp.toPx(),
        )
    }
}

@Composable
fun MenuSection(sectionTitle: String, content: @Composable () -> Unit) {
    // The 8dp spacing separates the section title from the card below it.
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Locale.ROOT keeps the uppercase result the same on every device locale, so no
        // locale-specific case mapping is applied.
        Text(
            text = sectionTitle.uppercase(Locale.ROOT),
            style = AceType.inter(12, FontWeight.SemiBold, 0.8f),
            color = AceColors.TextSecondary,
            modifier = Modifier.padding(horizontal = 6.dp),
        )
        // The clip comes before the background, so the fill follows the 18dp corners. The border
        // uses the same shape, so the outline lines up with the fill, and row ripples stay inside
        // the card.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(18.dp))
                .background(AceColors.MenuGroup)
                .border(1.dp, AceColors.OutlineSoft, RoundedCornerShape(18.dp)),
            verticalArrangement = Arrangement.Top,
        ) {
            content()
        }
    }
}
