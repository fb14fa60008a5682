/*
 * Draws a menu row for the auto-connect setting together with the switch graphic it shows. The row
 * keeps no state of its own: a tap calls onCheckedChange with the opposite of enabled, and the
 * switch only changes once the caller passes the new value back in. AceSwitch then animates its
 * colours and knob position towards the new state over 200 ms. MenuSheet is the menu overlay
 * the home screen shows: a backdrop, the sheet and the copied pill.
 */
package com.evreno.vpn.feature.home

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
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
import com.evreno.vpn.AppViewModel
import com.evreno.vpn.R
import com.evreno.vpn.core.data.ConnectionMode
import com.evreno.vpn.core.designsystem.AceColors
import com.evreno.vpn.core.designsystem.AceIcons
import com.evreno.vpn.core.designsystem.AceType
import com.evreno.vpn.core.designsystem.glow
import com.evreno.vpn.core.util.AppLanguage
import kotlinx.coroutines.delay

/**
 * Full-screen menu overlay: a dimmed backdrop that closes the menu on tap, the sheet sliding up
 * from the bottom, and a pill showing the copied message for a short while.
 */
@Composable
fun MenuSheet(
    visible: Boolean,
    mode: ConnectionMode,
    onModeChange: (ConnectionMode) -> Unit,
    autoConnect: Boolean,
    onAutoConnectChange: (Boolean) -> Unit,
    currentLang: AppLanguage,
    onLangChange: (AppLanguage) -> Unit,
    serverQualityEnabled: Boolean,
    onServerQualityChange: (Boolean) -> Unit,
    onOpenQualityLog: () -> Unit,
    onClose: () -> Unit,
    onCopy: () -> Unit,
    onSendViaMail: () -> Unit,
    onLiveChat: () -> Unit,
    onLegal: (AppViewModel.LegalPage) -> Unit,
    onLogout: () -> Unit,
) {
    val copiedState = remember { mutableStateOf<Int?>(null) }
    val copied = copiedState.value
    // The pill clears after CopiedPillMs, or at once when the menu closes.
    LaunchedEffect(copied, visible) {
        if (copied != null) {
            if (visible) delay(CopiedPillMs)
            copiedState.value = null
        }
    }
    Box(Modifier.fillMaxSize()) {
        AnimatedVisibility(visible = visible, enter = fadeIn(tween(200)), exit = fadeOut(tween(200))) {
            val closeMenu = stringResource(R.string.cd_close_menu)
            Box(
                Modifier
                    .fillMaxSize()
                    .background(Color(0xB8020618))
                    .clickable(remember { MutableInteractionSource() }, indication = null, onClick = onClose)
                    .semantics { contentDescription = closeMenu },
            )
        }
        AnimatedVisibility(
            visible = visible,
            modifier = Modifier.align(Alignment.BottomCenter).statusBarsPadding().padding(top = 24.dp),
            enter = slideInVertically(tween(280)) { it } + fadeIn(tween(280)),
            exit = slideOutVertically(tween(220)) { it } + fadeOut(tween(220)),
        ) {
            MenuSheetVisibilityContent(
                connectionMode = mode,
                onConnectionModeChange = onModeChange,
                autoConnect = autoConnect,
                onAutoConnectChange = onAutoConnectChange,
                language = currentLang,
                onLanguageChange = onLangChange,
                serverQuality = serverQualityEnabled,
                onServerQualityChange = onServerQualityChange,
                onLiveChatClick = onLiveChat,
                onMailCredential = onSendViaMail,
                onCopyCredential = onCopy,
                onLogout = onLogout,
                onOpenQualityLog = onOpenQualityLog,
                onLegalPageClick = onLegal,
                onClose = onClose,
                copiedState = copiedState,
            )
        }
        AnimatedVisibility(
            visible = visible && copied != null,
            modifier = Modifier.align(Alignment.TopCenter).statusBarsPadding().padding(top = 24.dp),
            enter = fadeIn(),
            exit = fadeOut(),
        ) {
            Row(
                Modifier
                    .clip(RoundedCornerShape(999.dp))
                    .background(AceColors.Cyan)
                    .padding(horizontal = 16.dp, vertical = 10.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(AceIcons.check, null, Modifier.size(16.dp), tint = AceColors.OnCyan)
                Text(
                    stringResource(copied ?: R.string.credential_copied),
                    color = AceColors.OnCyan,
                    style = AceType.inter(14, FontWeight.SemiBold),
                )
            }
        }
    }
}

private const val CopiedPillMs = 1800L

/** Row with the auto-connect toggle; the whole row toggles, the switch only shows the state. */
@Composable
fun AutoConnectMenuRow(
    enabled: Boolean,
    onCheckedChange: (Boolean) -> Unit,
) {
    // The subtitle is read as the row's text; toggleable announces the on/off state.
    val subtitle = stringResource(R.string.auto_connect_subtitle)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 64.dp)
            // Hairline divider along the top edge of the row.
            .drawBehind {
                // The stroke width goes through toPx so the line stays one density-independent
                // pixel thick on every screen density.
                drawLine(
                    AceColors.RowDivider,
                    Offset(0f, 0f),
                    Offset(size.width, 0f),
                    1.dp.toPx(),
                )
            }
            .toggleable(value = enabled, role = Role.Switch, onValueChange = onCheckedChange)
            .padding(horizontal = 14.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            Modifier
                .size(36.dp)
                .clip(RoundedCornerShape(10.dp))
                .background(Color(0x1F3FE0FF)),
            contentAlignment = Alignment.Center,
        ) {
            // contentDescription is null because the title text next to it already names the row.
            Icon(AceIcons.bolt, contentDescription = null, modifier = Modifier.size(18.dp), tint = AceColors.Cyan)
        }
        // weight(1f) lets the text column take all the width the icon and switch leave over, so
        // the switch stays at the end of the row.
        Column(
            Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            Text(
                stringResource(R.string.login_auto_connect),
                color = AceColors.TextPrimary,
                style = AceType.inter(15, FontWeight.Medium),
            )
            Text(
                subtitle,
                color = AceColors.TextSecondary,
                style = AceType.inter(13),
            )
        }
        // The switch has no click handling of its own, so taps on it fall through to the row's
        // toggleable.
        AceSwitch(enabled)
    }
}

/** Display-only switch: animated track, border and knob. */
@Composable
fun AceSwitch(checked: Boolean) {
    // All four animations share one 200 ms tween, so track, border, knob colour and knob position
    // change together.
    val track by animateColorAsState(
        if (checked) AceColors.Blue else AceColors.SegmentTrack,
        tween(200),
        label = "sw-track",
    )
    val border by animateColorAsState(
        if (checked) AceColors.Blue else Color(0x7393A9D6),
        tween(200),
        label = "sw-border",
    )
    val knob by animateColorAsState(
        if (checked) Color.White else AceColors.TextSecondary,
        tween(200),
        label = "sw-knob",
    )
    // Knob travel, for example: the 48 dp track minus 2 dp padding on each side leaves 44 dp. The
    // 22 dp knob at offset 20 dp ends at 42 dp, which leaves the same 2 dp gap on the right as on
    // the left when it is off.
    val knobX by animateDpAsState(
        if (checked) 20.dp else 0.dp,
        tween(200),
        label = "sw-x",
    )
    val shape = RoundedCornerShape(14.dp)
    // glow is placed before clip so the clip does not cut off what it draws. clip comes before
    // background so the fill follows the rounded shape. padding comes last so the knob sits 2 dp
    // inside the border.
    Box(
        modifier = Modifier
            .width(48.dp)
            .height(28.dp)
            .then(if (checked) Modifier.glow(AceColors.Blue.copy(alpha = 0.5f), 14.dp, 14.dp) else Modifier)
            .clip(shape)
            .background(track)
            .border(1.dp, border, shape)
            .padding(2.dp),
        contentAlignment = Alignment.CenterStart,
    ) {
        // The knob is 22 dp inside the 24 dp of height left after padding, so CenterStart leaves 1
        // dp above and below it.
        Box(
            Modifier
                .offset(x = knobX)
                .size(22.dp)
                .clip(CircleShape)
                .background(knob),
        )
    }
}
