/*
 * Builds a tappable live chat row: a blue circular avatar with a status dot, a title and subtitle
 * stacked in a column, and a trailing chevron, all in one horizontal row that reports taps through
 * a single callback. Colors come from AceColors, except for the fixed avatar blue, and text styles
 * come from AceType. The previews wrap the row, and the full MenuSheet, in AceTheme with empty
 * callbacks, so they render without any app state.
 */
package com.evreno.vpn.feature.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.evreno.vpn.R
import com.evreno.vpn.core.data.ConnectionMode
import com.evreno.vpn.core.designsystem.AceColors
import com.evreno.vpn.core.designsystem.AceIcons
import com.evreno.vpn.core.designsystem.AceTheme
import com.evreno.vpn.core.designsystem.AceType
import com.evreno.vpn.core.designsystem.glow
import com.evreno.vpn.core.util.AppLanguage

/**
 * Fixed blue that ignores the theme. It is used at 55% alpha for the glow and solid for the avatar
 * fill.
 */
private val LiveChatBlue: Color = Color(0xFF2A6CE0)

@Composable
internal fun LiveChatRow(onClick: () -> Unit) {
    // Resolved once and used both as the accessibility click label and as the visible title, so
    // the two always match.
    val chatTitle = stringResource(R.string.live_chat_title)
    // heightIn sets only a 64dp minimum, so larger text can make the row taller. Padding comes
    // after clickable, so the whole tinted area, padding included, responds to taps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 64.dp)
            .background(AceColors.Cyan.copy(alpha = 0.06f))
            .clickable(
                onClickLabel = chatTitle,
                role = Role.Button,
                onClick = onClick,
            )
            .padding(horizontal = 14.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The outer 36dp box lets the dot sit on the avatar's corner. Inside it, glow comes before
        // clip, so the circular clip bounds only the later background and icon, not what glow
        // draws.
        Box(modifier = Modifier.size(36.dp), contentAlignment = Alignment.TopStart) {
            // Glowing round avatar with the chat icon
            Box(
                modifier = Modifier
                    .size(36.dp)
                    .glow(LiveChatBlue.copy(alpha = 0.55f), 16.dp, 18.dp)
                    .clip(CircleShape)
                    .background(LiveChatBlue),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = AceIcons.chatBubble,
                    contentDescription = null,
                    tint = Color.White,
                    modifier = Modifier.size(18.dp),
                )
            }
            // Aligned to the bottom-end corner and shifted 1dp right and down, so it slightly
            // overlaps the avatar's edge.
            OnlineDot(modifier = Modifier.align(Alignment.BottomEnd).offset(1.dp, 1.dp))
        }
        // weight(1f) gives the texts all the width left after the avatar and chevron, which keeps
        // the chevron at the row's end.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            Text(
                text = chatTitle,
                style = AceType.inter(15, FontWeight.SemiBold),
                color = AceColors.TextPrimary,
            )
            Text(
                text = stringResource(R.string.live_chat_subtitle),
                style = AceType.inter(13),
                color = AceColors.CyanSoft,
            )
        }
        // Decorative like the chat icon, so its contentDescription is null and screen readers rely
        // on the title and click label.
        Icon(
            imageVector = AceIcons.chevronRight,
            contentDescription = null,
            tint = AceColors.TextAccentSoft,
            modifier = Modifier.size(16.dp),
        )
    }
}

@Preview(widthDp = 390)
@Composable
private fun LiveChatRowPreview() {
    AceTheme {
        LiveChatRow(
            onClick = {
            },
        )
    }
}

/**
 * Shows the whole menu at 390 by 844 dp in Smart mode with no-op callbacks.
 */
@Preview(heightDp = 844, widthDp = 390)
@Composable
private fun MenuPreview() {
    AceTheme {
        MenuSheet(
            visible = true,
            mode = ConnectionMode.Smart,
            onModeChange = {},
            autoConnect = true,
            onAutoConnectChange = {},
            currentLang = AppLanguage.English,
            onLangChange = {},
            serverQualityEnabled = true,
            onServerQualityChange = {},
            onOpenQualityLog = {},
            onClose = {},
            onCopy = {},
            onSendViaMail = {},
            onLiveChat = {},
            onLegal = {},
            onLogout = {},
        )
    }
}

/**
 * Uses the same arguments and size as MenuPreview, in Global mode.
 */
@Preview(heightDp = 844, widthDp = 390)
@Composable
private fun MenuGlobalPreview() {
    AceTheme {
        MenuSheet(
            visible = true,
            mode = ConnectionMode.Global,
            onModeChange = {},
            autoConnect = true,
            onAutoConnectChange = {},
            currentLang = AppLanguage.English,
            onLangChange = {},
            serverQualityEnabled = true,
            onServerQualityChange = {},
            onOpenQualityLog = {},
            onClose = {},
            onCopy = {},
            onSendViaMail = {},
            onLiveChat = {},
            onLegal = {},
            onLogout = {},
        )
    }
}
