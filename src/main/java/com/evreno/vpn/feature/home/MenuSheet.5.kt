/*
 * Builds parts of the home menu sheet in Compose: a pulsing online indicator, a "server quality"
 * toggle row and a helper for rounded clipping. OnlineDot runs its own endless animation and takes
 * no input. ServerQualityRow keeps no state of its own. It shows the checked value it is given and
 * reports a tap as onCheckedChange(!checked), so the caller must store the new value and recompose
 * before the switch and subtitle change.
 */
package com.evreno.vpn.feature.home

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.semantics.toggleableState
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.evreno.vpn.R
import com.evreno.vpn.core.designsystem.AceColors
import com.evreno.vpn.core.designsystem.AceIcons
import com.evreno.vpn.core.designsystem.AceType

/**
 * The ring and the core share this colour, so the halo reads as a glow of the same dot.
 */
private val OnlineGreen = Color(0xFF22C55E)

/**
 * A softly breathing "online" indicator — a solid green core with an expanding,
 * fading halo. The ring scale and fade are driven by a single infinite transition.
 */
@Composable
fun OnlineDot(modifier: Modifier = Modifier) {
    // One transition drives both the scale and the alpha from the same value, which keeps them in
    // step.
    val transition = rememberInfiniteTransition(label = "online-pulse")
    // pulse climbs linearly from 0 to 1 every 2000 ms, then Restart snaps it back to 0. The snap
    // cannot be seen: at pulse 0 the ring is exactly the core's size and lies under it.
    val pulse by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(2000, easing = LinearEasing),
            repeatMode = RepeatMode.Restart,
        ),
        label = "online-ring",
    )
    // The box keeps an 11 dp layout size. The ring's scale is applied only when drawing, so a halo
    // up to 2.2 times wider spills past the box without moving its neighbours. For example, at
    // pulse 0.5 the ring is scaled by 1.6 (about 17.6 dp) with alpha 0.3, and at pulse 1 it is
    // scaled by 2.2 (24.2 dp) with alpha 0.
    Box(modifier = modifier.size(11.dp), contentAlignment = Alignment.Center) {
        // Expanding + fading ring.
        Box(
            modifier = Modifier
                .size(11.dp)
                .scale(1f + pulse * 1.2f)
                // The ring fades from 0.6 to 0 as it expands.
                .graphicsLayer { alpha = (1f - pulse) * 0.6f }
                .clip(CircleShape)
                .background(OnlineGreen),
        )
        // Solid core.
        Box(
            modifier = Modifier
                .size(11.dp)
                .clip(CircleShape)
                .background(OnlineGreen)
                .border(2.dp, Color(0xFF0B1A52), CircleShape),
        )
    }
}

// ── Setting rows ──────────────────────────────────────────────────────────────

/**
 * "Server quality" opt-in row: a cyan activity glyph on a tinted rounded tile,
 * a title with an on/off subtitle, and a trailing switch. A tap flips the
 * switch; a long press runs [onClick] when one is given.
 */
@Composable
fun ServerQualityRow(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    /** Runs on long press; the health-log title labels that action. */
    onClick: (() -> Unit)? = null,
) {
    // This string is used only to label the long-press action for accessibility services.
    val title = stringResource(R.string.health_log_title)
    // Recomputed whenever checked changes; when checked is false the off string is shown.
    val subtitle = stringResource(if (checked) R.string.quality_sub_on else R.string.quality_sub_off)
    // A tap always toggles the switch. When onClick is null, a long press does nothing and its
    // label is null as well, so no long-press action is announced.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 64.dp)
            // Per-row divider via drawBehind — layout-neutral, so the row keeps
            // its height.
            .drawBehind {
                // The line is drawn along the top edge, at y = 0, across the full row width.
                // drawBehind comes before padding in the modifier chain, so it sees the unpadded
                // bounds, and the 1 dp stroke is centred on that edge.
                drawLine(
                    color = AceColors.RowDivider,
                    start = Offset(0f, 0f),
                    end = Offset(size.width, 0f),
                    strokeWidth = 1.dp.toPx(),
                )
            }
            .combinedClickable(
                role = Role.Switch,
                onLongClickLabel = if (onClick != null) title else null,
                onLongClick = onClick,
                onClick = { onCheckedChange(!checked) },
            )
            // The subtitle doubles as the on/off state description.
            .semantics {
                stateDescription = subtitle
                // ToggleableState(checked) gives On for true and Off for false, which matches
                // Role.Switch so the row is announced as a switch.
                toggleableState = ToggleableState(checked)
            }
            .padding(horizontal = 14.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // A 36 dp tile with 10 dp corners sits behind an 18 dp glyph.
        Box(
            modifier = Modifier
                .size(36.dp)
                .clipRoundedCorners(10.dp)
                .background(Color(0x1F3FE0FF)),
            contentAlignment = Alignment.Center,
        ) {
            // A null contentDescription keeps the glyph out of accessibility output; the row's own
            // semantics carry its meaning.
            Icon(AceIcons.activity, contentDescription = null, modifier = Modifier.size(18.dp), tint = AceColors.Cyan)
        }
        // weight(1f) gives the text all the width left after the tile and the switch, which pushes
        // the switch to the end of the row.
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text(stringResource(R.string.quality_title), style = AceType.inter(15, FontWeight.Medium), color = AceColors.TextPrimary)
            Text(subtitle, style = AceType.inter(13), color = AceColors.TextSecondary)
        }
        // Only the checked value is passed in. Toggling is handled by the click on the whole row,
        // not by the switch.
        AceSwitch(checked)
    }
}

// ── Shared bits ───────────────────────────────────────────────────────────────

/** Clips to a rounded-corner shape with the given corner radius. */
private fun Modifier.clipRoundedCorners(radius: Dp): Modifier =
    this.clip(RoundedCornerShape(radius))
