/*
 * Renders a menu row that switches the connection mode between Global and Smart. The current mode
 * becomes one boolean, which drives the subtitle, the animated icon colors and the switch state.
 * Toggling the row reports the opposite mode through onModeSelected. The caller owns the mode, so
 * the row changes only after the caller passes the new value back in.
 */
package com.evreno.vpn.feature.home

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.evreno.vpn.R
import com.evreno.vpn.core.data.ConnectionMode
import com.evreno.vpn.core.designsystem.AceColors
import com.evreno.vpn.core.designsystem.AceType

/**
 * Any mode other than Global is shown as off. Turning the row off always reports Smart.
 */
@Composable
fun GlobalModeRow(mode: ConnectionMode, onModeSelected: (ConnectionMode) -> Unit) {
    val global = mode == ConnectionMode.Global
    // This is resolved once because the same text serves as the visible subtitle and as the
    // accessibility state description.
    val modeSubtitle = stringResource(
        if (global) R.string.mode_sub_global else R.string.mode_sub_smart,
    )
    // With toggleable, the whole row is the click target and is announced as a switch. It passes
    // the flipped value: for example, tapping while in Smart gives true, which reports Global.
    Row(
        Modifier
            .fillMaxWidth()
            .heightIn(min = 64.dp)
            .toggleable(
                value = global,
                role = Role.Switch,
                onValueChange = { onModeSelected(if (it) ConnectionMode.Global else ConnectionMode.Smart) },
            )
            .semantics { stateDescription = modeSubtitle }
            .padding(horizontal = 14.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Both icon colors animate over 200 ms toward the target for the current mode, so flipping
        // the mode fades the colors instead of jumping.
        val iconBackground by animateColorAsState(
            targetValue = if (global) {
                Color(0x381F6BFF)
            } else {
                Color(0x1F3FE0FF)
            },
            animationSpec = tween(durationMillis = 200),
            label = "mode-icon-bg",
        )
        val iconTint by animateColorAsState(
            targetValue = if (global) AceColors.BlueSoft else AceColors.Cyan,
            animationSpec = tween(durationMillis = 200),
            label = "mode-icon",
        )
        Box(
            Modifier
                .size(36.dp)
                .clip(RoundedCornerShape(10.dp))
                .background(iconBackground),
            contentAlignment = Alignment.Center,
        ) {
            // No content description is given. The row's own text and state description carry its
            // meaning.
            Icon(
                mode.icon,
                null,
                Modifier.size(18.dp),
                tint = iconTint,
            )
        }
        // weight(1f) gives the text column all the width left between the icon box and the switch.
        Column(
            Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            // The title is always the Global label, even in Smart mode; only the subtitle changes.
            Text(
                stringResource(R.string.mode_global),
                style = AceType.inter(15, FontWeight.Medium),
                color = AceColors.TextPrimary,
            )
            Text(
                modeSubtitle,
                style = AceType.inter(13),
                color = AceColors.TextSecondary,
            )
        }
        // The switch receives only the current state; clicks are handled by the row's toggleable
        // modifier.
        AceSwitch(global)
    }
}
