/*
 * Draws a full-screen page from one HomeUiState and three callbacks, and holds no state of its own
 * beyond animations. HomeScreen picks a background from the power state and animates its colours.
 * It then stacks the header, status pill, power button with caption, an optional session card and
 * the expiry bar in a scrolling column, and lays the server-sync banner over them. Each private
 * composable reads only the slice of state it is handed. Every per-state choice is an exhaustive
 * when over PowerState, so a new state must be handled in each of them.
 */
package com.evreno.vpn.feature.home

import android.os.Build
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evreno.vpn.R
import com.evreno.vpn.core.data.ConnectionMode
import com.evreno.vpn.core.data.ServerSyncState
import com.evreno.vpn.core.designsystem.AceColors
import com.evreno.vpn.core.designsystem.AceIcons
import com.evreno.vpn.core.designsystem.AceLogo
import com.evreno.vpn.core.designsystem.AceTheme
import com.evreno.vpn.core.designsystem.AceType
import com.evreno.vpn.core.designsystem.BrandWordmark
import com.evreno.vpn.core.designsystem.aceCard
import com.evreno.vpn.core.designsystem.drawEllipticalRadial
import com.evreno.vpn.core.designsystem.glow
import com.evreno.vpn.core.util.SessionTimeFormatter
import com.evreno.vpn.core.util.SpeedFormatter

@Composable
fun HomeScreen(
    state: HomeUiState,
    blurEnabled: Boolean,
    onPowerClick: () -> Unit,
    onOpenMenu: () -> Unit,
    onRefresh: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Only c0 and c1 are animated, over 500 ms. ry and cy are read straight from the new
    // HomeBackground, so on a state change the gradient's shape jumps while its colours blend.
    val background = homeBackground(state.powerState)
    val bg0 by animateColorAsState(background.c0, tween(500), label = "bg0")
    val bg1 by animateColorAsState(background.c1, tween(500), label = "bg1")
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(AceColors.Night)
            .drawBehind {
                // bg0 and bg1 are read inside the draw lambda, so each animation frame only
                // redraws the background instead of recomposing the screen. The colour pairs run
                // from bg0 at 0 through bg1 at 0.5 to the night colour at 0.85, the same colour as
                // the plain background fill beneath, so the gradient blends into it.
                drawEllipticalRadial(
                    0.9f,
                    background.ry,
                    0.5f,
                    background.cy,
                    0f to bg0,
                    0.5f to bg1,
                    0.85f to AceColors.Night,
                )
            }
            // Modifier.blur only has an effect on API 31+
            .then(if (blurEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) Modifier.blur(3.dp) else Modifier),
    ) {
        // BoxWithConstraints exposes the height left after system bar insets, so the scrolling
        // column can be made at least that tall.
        BoxWithConstraints(Modifier.fillMaxSize().systemBarsPadding()) {
            // verticalScroll gives the column unbounded height, so heightIn(min = maxHeight) is
            // what gives the weighted Spacer near the end room to expand and push the expiry bar
            // to the bottom of a short screen. When the content is taller than the viewport, the
            // column simply scrolls.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    .heightIn(min = maxHeight)
                    .padding(start = 20.dp, top = 20.dp, end = 20.dp, bottom = 28.dp),
            ) {
                // The connected flag drives the logo tint, and a Syncing state is passed to the
                // refresh button as its refreshing flag.
                HomeHeader(
                    state.versionName,
                    state.powerState == PowerState.Connected,
                    state.serverSync == ServerSyncState.Syncing,
                    onRefresh,
                    onOpenMenu,
                )
                // When connected, the top gaps shrink to make room for the session card that
                // appears lower down: 24 instead of 48 above the pill, 28 instead of 56 above the
                // button, and 20 instead of 22 between items.
                val connected = state.powerState == PowerState.Connected
                StatusPill(
                    state.powerState,
                    state.connectionMode,
                    Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(top = if (connected) 24.dp else 48.dp),
                )
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = if (connected) 28.dp else 56.dp),
                    verticalArrangement = Arrangement.spacedBy(if (connected) 20.dp else 22.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The label handed to PowerButton is chosen per state. Because this when is an
                    // expression, it must cover every PowerState, so a new state needs a string
                    // here.
                    val powerLabel = when (state.powerState) {
                        PowerState.Disconnected -> stringResource(R.string.cd_connect)
                        PowerState.Connecting -> stringResource(R.string.cd_connecting)
                        PowerState.Connected -> stringResource(R.string.cd_disconnect)
                    }
                    // The fixed 236dp slot keeps the caption beneath it at the same position
                    // whatever PowerButton draws in each state.
                    Box(
                        modifier = Modifier.height(236.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        PowerButton(state.powerState, powerLabel, onPowerClick)
                    }
                    PowerCaption(state.powerState)
                }
                // The card fades in over 250 ms and out over 200 ms, and during the fade-out it is
                // still composed from the current state.
                AnimatedVisibility(
                    visible = connected,
                    enter = fadeIn(tween(250)),
                    exit = fadeOut(tween(200)),
                ) {
                    SessionCard(state)
                }
                // The weighted Spacer takes whatever height the min-height column has left over.
                // Its 24dp minimum keeps a gap above the expiry bar when the content fills or
                // overflows the screen.
                Spacer(Modifier.weight(1f).heightIn(min = 24.dp))
                ExpiryBar(state.expiry)
            }
            // Because it comes after the column inside the same box, the banner is drawn on top of
            // the content and does not scroll with it. 84dp clears the 20dp top padding plus the
            // 56dp header, leaving an 8dp gap below the header.
            ServerSyncBanner(
                state.serverSync,
                Modifier.fillMaxWidth().padding(top = 84.dp),
            )
        }
    }
}

/**
 * Shows the expiry string exactly as given, after a fixed label. The label's weight(1f) takes the
 * spare width, so the value sits at the right edge of the 60dp card.
 */
@Composable
private fun ExpiryBar(expiry: String) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(60.dp)
            .aceCard(18.dp)
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier.size(36.dp).clip(RoundedCornerShape(10.dp)).background(Color(0x2E1F6BFF)),
            contentAlignment = Alignment.Center,
        ) {
            // The icon has no content description, so screen readers announce only the two texts
            // in this row.
            Icon(
                AceIcons.calendar,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = AceColors.BlueSoft,
            )
        }
        Text(
            text = stringResource(R.string.expiry),
            color = AceColors.TextSecondary,
            style = AceType.inter(14),
            modifier = Modifier.padding(start = 12.dp).weight(1f),
        )
        Text(text = expiry, color = AceColors.TextPrimary, style = AceType.grotesk(16))
    }
}

/**
 * Every preview uses the same 390x844 dp frame, no-op callbacks and blur turned off. HomeUiState
 * fields left out take that type's defaults.
 */
@Preview(widthDp = 390, heightDp = 844)
@Composable
private fun HomeDisconnectedPreview() {
    AceTheme {
        HomeScreen(
            state = HomeUiState(
                powerState = PowerState.Disconnected,
                versionName = "3.4.1",
            ),
            blurEnabled = false,
            onPowerClick = {},
            onOpenMenu = {},
            onRefresh = {},
        )
    }
}

/**
 * This preview and the next differ only in serverSync, so the banner and the refresh button can be
 * compared on an otherwise identical disconnected screen.
 */
@Preview(widthDp = 390, heightDp = 844)
@Composable
private fun HomeSyncingPreview() {
    AceTheme {
        HomeScreen(
            state = HomeUiState(
                powerState = PowerState.Disconnected,
                versionName = "3.4.1",
                serverSync = ServerSyncState.Syncing,
            ),
            blurEnabled = false,
            onPowerClick = {},
            onOpenMenu = {},
            onRefresh = {},
        )
    }
}

@Preview(widthDp = 390, heightDp = 844)
@Composable
private fun HomeSyncedPreview() {
    AceTheme {
        HomeScreen(
            state = HomeUiState(
                powerState = PowerState.Disconnected,
                versionName = "3.4.1",
                serverSync = ServerSyncState.Synced,
            ),
            blurEnabled = false,
            onPowerClick = {},
            onOpenMenu = {},
            onRefresh = {},
        )
    }
}

@Preview(widthDp = 390, heightDp = 844)
@Composable
private fun HomeConnectingPreview() {
    AceTheme {
        HomeScreen(
            state = HomeUiState(
                powerState = PowerState.Connecting,
                versionName = "3.4.1",
            ),
            blurEnabled = false,
            onPowerClick = {},
            onOpenMenu = {},
            onRefresh = {},
        )
    }
}

/**
 * Only this preview fills the speed strings and sessionTime, because SessionCard is shown only
 * when connected. The speeds are passed already formatted, and SpeedTile splits them into number
 * and unit.
 */
@Preview(widthDp = 390, heightDp = 844)
@Composable
private fun HomeConnectedPreview() {
    AceTheme {
        HomeScreen(
            state = HomeUiState(
                powerState = PowerState.Connected,
                versionName = "3.4.1",
                downloadSpeed = "229.2 KB/s",
                uploadSpeed = "101.8 KB/s",
                sessionTime = "00:04:00",
            ),
            blurEnabled = false,
            onPowerClick = {},
            onOpenMenu = {},
            onRefresh = {},
        )
    }
}

/**
 * Lays out a fixed 56dp bar. The logo, wordmark and version badge share a weighted left group,
 * which takes only the width the refresh and menu buttons leave on the right.
 */
@Composable
private fun HomeHeader(
    versionName: String,
    connected: Boolean,
    refreshing: Boolean,
    onRefresh: () -> Unit,
    onOpenMenu: () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth().height(56.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Row(
            modifier = Modifier.weight(1f),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // The logo background switches between a cyan and a blue tint depending on connected,
            // with the same size, corners and glow radius in both cases.
            AceLogo(
                size = 36.dp,
                cornerRadius = 10.dp,
                glowColor = if (connected) AceColors.Cyan.copy(alpha = 0.55f) else AceColors.Blue.copy(alpha = 0.5f),
                blur = 16.dp,
            )
            BrandWordmark(20)
            // version_badge is a format string filled with versionName. The clip comes before the
            // background, so the badge's fill gets rounded corners.
            Text(
                text = stringResource(R.string.version_badge, versionName),
                color = AceColors.TextAccentSoft,
                style = AceType.inter(12, FontWeight.SemiBold),
                modifier = Modifier
                    .clip(RoundedCornerShape(8.dp))
                    .background(Color(0x243FA0FF))
                    .padding(horizontal = 8.dp, vertical = 3.dp),
            )
        }
        RefreshButton(refreshing, onRefresh)
        Spacer(Modifier.width(4.dp))
        // The menu button is a 44dp target clipped to a 12dp rounded shape before clickable, so
        // the press ripple follows the rounded corners. One string serves as both the click label
        // and the icon's description.
        Box(
            modifier = Modifier
                .size(44.dp)
                .clip(RoundedCornerShape(12.dp))
                .clickable(
                    onClickLabel = stringResource(R.string.cd_more_options),
                    role = Role.Button,
                    onClick = onOpenMenu,
                ),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                AceIcons.moreVertical,
                contentDescription = stringResource(R.string.cd_more_options),
                modifier = Modifier.size(22.dp),
                tint = AceColors.TextLabel,
            )
        }
    }
}

/**
 * Both texts come from a pair of string resource ids picked by state and resolved afterwards. This
 * when must also cover every PowerState.
 */
@Composable
private fun PowerCaption(state: PowerState) {
    val (title, subtitle) = when (state) {
        PowerState.Disconnected ->
            R.string.home_connect_title to R.string.home_connect_subtitle
        PowerState.Connecting ->
            R.string.home_connecting_title to R.string.home_connecting_subtitle
        PowerState.Connected ->
            R.string.home_connected_title to R.string.home_connected_subtitle
    }
    Column(
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(title),
            color = AceColors.TextPrimary,
            style = AceType.grotesk(24),
        )
        Text(
            text = stringResource(subtitle),
            color = AceColors.TextSecondary,
            style = AceType.inter(14),
        )
    }
}

/**
 * Shows the username and session time on one line, then a divider, then download and upload tiles.
 * Both tiles use weight(1f), so they split the card width minus the 10dp gap equally.
 */
@Composable
internal fun SessionCard(state: HomeUiState, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .aceCard(20.dp, AceColors.CardStrong, AceColors.OutlineCyan)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Row(
                modifier = Modifier.weight(1f),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                Box(
                    modifier = Modifier
                        .size(32.dp)
                        .clip(CircleShape)
                        .background(Color(0x243FE0FF)),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        AceIcons.user,
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = AceColors.Cyan,
                    )
                }
                // The username sits in a weighted row and is cut to one line with an ellipsis, so
                // a long name cannot push the session time column off the card.
                Text(
                    text = state.username,
                    color = AceColors.TextPrimary,
                    style = AceType.inter(15, FontWeight.SemiBold),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            Column(horizontalAlignment = Alignment.End) {
                Text(
                    text = stringResource(R.string.session_time),
                    color = AceColors.TextSecondary,
                    style = AceType.inter(12),
                )
                // The tnum feature switches on tabular figures, giving every digit the same width
                // so the time text does not shift sideways as it changes.
                Text(
                    text = SessionTimeFormatter.format(state.sessionTime),
                    color = AceColors.Cyan,
                    style = AceType.grotesk(20).copy(fontFeatureSettings = "tnum"),
                )
            }
        }
        // A full-width 1dp box serves as the divider between the user row and the speed tiles.
        Box(Modifier.fillMaxWidth().height(1.dp).background(AceColors.Divider))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top,
        ) {
            SpeedTile(
                title = stringResource(R.string.download_speed),
                icon = AceIcons.arrowDown,
                iconTint = AceColors.Cyan,
                value = state.downloadSpeed,
                modifier = Modifier.weight(1f),
            )
            SpeedTile(
                title = stringResource(R.string.upload_speed),
                icon = AceIcons.arrowUp,
                iconTint = AceColors.BlueSoft,
                value = state.uploadSpeed,
                modifier = Modifier.weight(1f),
            )
        }
    }
}

/**
 * 速度面板子卡片：暗底、圆角 14。值统一由 [SpeedFormatter.split] 拆成「数字」+「单位」
 * 两段——单位用次级令牌着色，数字保持主文字色。标题与数值都只显示 1 行。
 */
@Composable
private fun SpeedTile(
    title: String,
    icon: ImageVector,
    iconTint: Color,
    value: String,
    modifier: Modifier = Modifier,
) {
    val (number, unit) = SpeedFormatter.split(value)
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(14.dp))
            .background(AceColors.SegmentTrack)
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            Icon(icon, contentDescription = null, modifier = Modifier.size(14.dp), tint = iconTint)
            Text(
                text = title,
                color = AceColors.TextSecondary,
                style = AceType.inter(12),
                maxLines = 1,
            )
        }
        Text(
            text = buildAnnotatedString {
                append(number)
                // With an empty unit, only the number is shown and no trailing space is added. The
                // unit span overrides colour, size (13sp) and weight, while the number keeps the
                // grotesk 20 style and primary colour set on the Text.
                if (unit.isNotEmpty()) {
                    append(" ")
                    withStyle(SpanStyle(color = AceColors.TextAccentSoft, fontSize = 13.sp, fontWeight = FontWeight.Medium)) {
                        append(unit)
                    }
                }
            },
            color = AceColors.TextPrimary,
            style = AceType.grotesk(20),
            maxLines = 1,
        )
    }
}

/**
 * Chooses colours, label and pulse from the power state, then draws a rounded pill holding a
 * status dot and text.
 */
@Composable
private fun StatusPill(state: PowerState, mode: ConnectionMode, modifier: Modifier = Modifier) {
    // Each branch lists exactly four colours in the order background, border, text, dot, and the
    // list is destructured by position. A branch with fewer than four would throw at runtime, and
    // a reordered branch would swap colours without any error.
    val (bg, border, text, dot) = when (state) {
        PowerState.Disconnected -> listOf(Color(0x1A93A9D6), Color(0x3893A9D6), AceColors.TextLabel, AceColors.TextSecondary)
        PowerState.Connecting -> listOf(Color(0x291F6BFF), Color(0x663FA0FF), AceColors.TextAccentSoft, AceColors.BlueDot)
        PowerState.Connected -> listOf(Color(0x1F3FE0FF), Color(0x733FE0FF), AceColors.CyanSoft, AceColors.Cyan)
    }
    val label = when (state) {
        PowerState.Disconnected -> stringResource(R.string.status_not_connected)
        PowerState.Connecting -> stringResource(R.string.status_connecting)
        // When connected, the connection mode's label string is inserted into the status_protected
        // format string.
        PowerState.Connected -> stringResource(R.string.status_protected, stringResource(mode.labelRes))
    }
    // rememberInfiniteTransition is called only while Connecting, so the transition starts fresh
    // on entering that state and is dropped on leaving it. Alpha runs from 1 down to 0.35 in 600
    // ms and then back, a 1200 ms cycle, while other states keep a steady 1.
    val pulse = if (state == PowerState.Connecting) {
        val infinite = rememberInfiniteTransition(label = "pulse")
        val value by infinite.animateFloat(
            initialValue = 1f,
            targetValue = 0.35f,
            animationSpec = infiniteRepeatable(tween(600), RepeatMode.Reverse),
            label = "pulse-a",
        )
        value
    } else {
        1f
    }

    // The 999dp corner radius is larger than half the pill's height, and a rounded shape clamps
    // its corners to that half, so the ends stay fully round at any height.
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(999.dp))
            .background(bg)
            .border(1.dp, border, RoundedCornerShape(999.dp))
            .padding(horizontal = 14.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // glow comes before clip in the chain, so the circular clip does not constrain it, and it
        // is skipped entirely when disconnected. The pulsing alpha applies to the glow and the
        // fill together.
        Box(
            modifier = Modifier
                .size(8.dp)
                .alpha(pulse)
                .then(if (state != PowerState.Disconnected) Modifier.glow(dot, 10.dp, 4.dp) else Modifier)
                .clip(CircleShape)
                .background(dot),
        )
        Text(text = label, color = text, style = AceType.inter(13, FontWeight.SemiBold))
    }
}

/**
 * Maps each power state to a HomeBackground. Disconnected and Connecting share one geometry and
 * differ only in colour. Connected moves cy up from 0.38 to 0.30 and narrows ry from 0.45 to 0.42,
 * and that change takes effect at once rather than animating.
 */
private fun homeBackground(state: PowerState) = when (state) {
    PowerState.Disconnected -> HomeBackground(
        c0 = Color(0xFF0A2370),
        c1 = Color(0xFF050F3A),
        ry = 0.45f,
        cy = 0.38f,
    )

    PowerState.Connecting -> HomeBackground(
        c0 = Color(0xFF0C2C8F),
        c1 = Color(0xFF06124A),
        ry = 0.45f,
        cy = 0.38f,
    )

    PowerState.Connected -> HomeBackground(
        c0 = Color(0xFF0A3A8F),
        c1 = Color(0xFF06164E),
        ry = 0.42f,
        cy = 0.30f,
    )
}
