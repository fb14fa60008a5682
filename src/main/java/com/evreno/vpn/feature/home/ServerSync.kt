/*
 * Draws the home screen's server-sync controls: a refresh pill whose colours and spinning icon
 * follow a syncing flag, and a banner that picks between a syncing card and a synced pill from a
 * ServerSyncState. Both take all their state from parameters and keep no state of their own, apart
 * from animation state remembered while composed. The banner shows the card only for Syncing and
 * the pill only for Synced, and hides both for any other state. The card's progress bar is timed
 * and does not read real sync progress. A spinner composable is also defined here with its own
 * infinite rotation.
 */
package com.evreno.vpn.feature.home

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.progressBarRangeInfo
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.evreno.vpn.R
import com.evreno.vpn.core.data.ServerSyncState
import com.evreno.vpn.core.designsystem.AceColors
import com.evreno.vpn.core.designsystem.AceIcons
import com.evreno.vpn.core.designsystem.AceType
import com.evreno.vpn.core.designsystem.glow

/**
 * Pill-shaped refresh button; disabled and spinning its icon while syncing.
 */
@Composable
fun RefreshButton(
    syncing: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The three colours animate over the same 200 ms, so background, icon/text and border change
    // together when syncing flips.
    val bg by animateColorAsState(
        targetValue = Color(if (syncing) 0x293FE0FF else 0x143FA0FF),
        animationSpec = tween(200), label = "refresh-bg",
    )
    val fg by animateColorAsState(
        targetValue = if (syncing) AceColors.Cyan else AceColors.TextLabel,
        animationSpec = tween(200), label = "refresh-fg",
    )
    val borderColor by animateColorAsState(
        targetValue = if (syncing) Color(0x803FE0FF) else Color(0x4D3FA0FF),
        animationSpec = tween(200), label = "refresh-border",
    )

    // The infinite transition is created only inside this branch. When syncing turns false it
    // leaves composition and the angle snaps back to 0, and each new sync starts a fresh spin from
    // 0.
    val angle = if (syncing) {
        val transition = rememberInfiniteTransition(label = "refresh-spin")
        // One turn takes 900 ms with linear easing, so the spin speed stays even across each
        // repeat.
        transition.animateFloat(
            initialValue = 0f,
            targetValue = 360f,
            animationSpec = infiniteRepeatable(animation = tween(900, easing = LinearEasing)),
            label = "refresh-angle",
        ).value
    } else {
        0f
    }

    // Modifier order matters here: clip comes before background so the fill is rounded, and
    // padding comes last so the padded area is still part of the clickable target.
    Row(
        modifier = modifier
            .height(40.dp)
            .clip(CircleShape)
            .background(bg)
            .border(1.dp, borderColor, CircleShape)
            .clickable(
                enabled = !syncing,
                onClickLabel = stringResource(R.string.cd_refresh),
                role = Role.Button,
                onClick = onClick,
            )
            .padding(start = 10.dp, end = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon has no description because clickable merges its children's semantics, so the
        // visible text already names the button.
        Icon(
            imageVector = AceIcons.refresh,
            contentDescription = null,
            modifier = Modifier
                .size(18.dp)
                .rotate(angle),
            tint = fg,
        )
        Text(
            text = stringResource(if (syncing) R.string.refresh_syncing else R.string.refresh),
            color = fg,
            maxLines = 1,
            style = AceType.inter(13, FontWeight.SemiBold),
        )
    }
}

/**
 * Shows the syncing card while [state] is Syncing and the synced pill once it is Synced,
 * both sliding and fading in from above.
 */
@Composable
fun ServerSyncBanner(
    state: ServerSyncState,
    modifier: Modifier = Modifier,
) {
    // The pixel offset is worked out from the current density, so entering content starts 8 dp
    // above its resting place on any screen.
    val enterOffsetPx = with(LocalDensity.current) { 8.dp.roundToPx() }
    // The same enter transition, a 250 ms fade plus slide down, is shared by both children below.
    val enterTransition = fadeIn(
        animationSpec = tween(250, easing = LinearOutSlowInEasing),
    ) + slideInVertically(
        animationSpec = tween(250, easing = LinearOutSlowInEasing),
        initialOffsetY = { -enterOffsetPx },
    )

    // Both children sit in one top-centred Box. When the state moves from Syncing to Synced, the
    // card's 150 ms fade-out overlaps the pill's slide-in in the same spot.
    Box(modifier = modifier, contentAlignment = Alignment.TopCenter) {
        AnimatedVisibility(
            visible = state == ServerSyncState.Syncing,
            enter = enterTransition,
            exit = fadeOut(animationSpec = tween(150)),
        ) {
            SyncingCard()
        }

        AnimatedVisibility(
            visible = state == ServerSyncState.Synced,
            enter = enterTransition,
            exit = fadeOut(animationSpec = tween(200)),
        ) {
            SyncedPill()
        }
    }
}

@Composable
internal fun SyncingCard() {
    val shape = RoundedCornerShape(16.dp)
    // Both glows come before clip, so the rounded clip does not cut what they draw. The clip, fill
    // and border all use the same 16 dp shape so their edges line up.
    Column(
        modifier = Modifier
            .width(248.dp)
            .glow(Color(0x80000000), 36.dp, 16.dp, 14.dp)
            .glow(Color(0x591F6BFF), 28.dp, 16.dp)
            .clip(shape)
            .background(Color(0xF508123A))
            .border(1.dp, Color(0x733FA0FF), shape)
            .semantics { liveRegion = LiveRegionMode.Polite }
            .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 14.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            SyncSpinner(modifier = Modifier.size(24.dp))
            Text(
                text = stringResource(R.string.sync_in_progress),
                color = AceColors.TextPrimary,
                style = AceType.inter(14, FontWeight.SemiBold),
            )
        }
        // The bar is composed only while the card is visible, so each time the card reappears the
        // bar restarts from empty.
        SyncProgressBar()
    }
}

@Composable
private fun SyncProgressBar() {
    // The Animatable is remembered for as long as the bar stays in composition.
    // LaunchedEffect(Unit) runs once on entry, filling from 0 to 1 over 2000 ms and then holding
    // at 1 until the card leaves.
    val progressAnim = remember { Animatable(0f) }
    LaunchedEffect(Unit) {
        progressAnim.animateTo(1f, tween(2000, easing = FastOutSlowInEasing))
    }
    val desc = stringResource(R.string.sync_progress)
    val shape = RoundedCornerShape(4.dp)
    // The outer track is a fixed 4 dp tall. The inner box fills its height, and its width is the
    // animated fraction of the track.
    Box(
        Modifier
            .fillMaxWidth()
            .height(4.dp)
            .clip(shape)
            .background(Color(0x2E3FA0FF))
            .semantics {
                contentDescription = desc
                // The range info reads the animated value, so accessibility services get the same
                // fraction that is drawn on screen.
                progressBarRangeInfo = ProgressBarRangeInfo(
                    current = progressAnim.value,
                    range = 0f..1f,
                )
            },
        contentAlignment = Alignment.TopStart,
    ) {
        // At value 0, fillMaxWidth(0f) gives zero width, so only the track shows. At 1 the fill
        // covers the whole track.
        Box(
            Modifier
                .fillMaxHeight()
                .fillMaxWidth(progressAnim.value)
                .glow(AceColors.Cyan, 10.dp, 4.dp)
                .clip(shape)
                .background(AceColors.Cyan),
        )
    }
}

@Composable
private fun SyncSpinner(modifier: Modifier = Modifier) {
    val transition = rememberInfiniteTransition(label = "sync-spin")
    val angle by transition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(animation = tween(900, easing = LinearEasing)),
        label = "sync-angle",
    )
    Canvas(modifier = modifier.rotate(angle)) {
        // Stroke width and inset both scale as 3/24 of the width. For a 24 px canvas, the stroke
        // is 3 px and the arc box is 18×18 at (3,3), so the stroke's outer edge stays 1.5 px
        // inside the canvas.
        val stroke = size.width * 3f / 24f
        val inset = size.width * 3f / 24f
        val arcSize = Size(size.width - inset * 2, size.height - inset * 2)
        val topLeft = Offset(inset, inset)
        // The full-circle arc is the faint track. The second arc is a quarter sweep starting from
        // the top (-90°), and the Canvas rotation carries it round.
        drawArc(
            color = Color(0x403FA0FF),
            startAngle = 0f,
            sweepAngle = 360f,
            useCenter = false,
            topLeft = topLeft,
            size = arcSize,
            style = Stroke(width = stroke),
        )
        // Round caps are used only on the moving quarter arc. The full track circle has no ends
        // that would need caps.
        drawArc(
            color = AceColors.Cyan,
            startAngle = -90f,
            sweepAngle = 90f,
            useCenter = false,
            topLeft = topLeft,
            size = arcSize,
            style = Stroke(width = stroke, cap = StrokeCap.Round),
        )
    }
}

@Composable
internal fun SyncedPill() {
    // The glow comes before the circular clip so it is not clipped. The unequal start and end
    // padding is applied inside the cyan fill.
    Row(
        modifier = Modifier
            .glow(Color(0x733FE0FF), 30.dp, 999.dp, 10.dp)
            .clip(CircleShape)
            .background(AceColors.Cyan)
            .semantics { liveRegion = LiveRegionMode.Polite }
            .padding(start = 12.dp, end = 18.dp, top = 10.dp, bottom = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The check sits in a 24 dp onCyan disc and is tinted cyan, which reverses the pill's
        // colours. Its description is null because the text beside it carries the message.
        Box(
            modifier = Modifier
                .size(24.dp)
                .clip(CircleShape)
                .background(AceColors.OnCyan),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                imageVector = AceIcons.check,
                contentDescription = null,
                modifier = Modifier.size(14.dp),
                tint = AceColors.Cyan,
            )
        }
        // The text is limited to one line, so a long translation does not grow the pill's height.
        Text(
            text = stringResource(R.string.sync_done),
            color = AceColors.OnCyan,
            maxLines = 1,
            style = AceType.inter(14, FontWeight.Bold),
        )
    }
}
