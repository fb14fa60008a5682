/*
 * Holds fixed Compose content for update dialogs: text labels in muted or cyan colour, 28 dp cyan
 * icons and a title. Each lambda is a val in an object, so every caller shares one instance and no
 * new lambda is made on recomposition.
 */
package com.evreno.vpn.core.util

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.evreno.vpn.R
import com.evreno.vpn.core.designsystem.AceColors
import com.evreno.vpn.core.designsystem.AceIcons
import com.evreno.vpn.core.designsystem.AceType

internal object ComposableSingletons {
  internal object UpdateDialogsKt {
    /**
     * Has a RowScope receiver, so it fits row-scoped content slots. The label is read from
     * resources when composed, so it follows the current configuration.
     */
    internal val availableLaterLabel: @Composable RowScope.() -> Unit =
        {
          Text(stringResource(R.string.update_later), color = AceColors.TextMuted,
              style = AceType.inter(14, FontWeight.SemiBold))
        }

    /**
     * Uses the same size 14 SemiBold Inter style as availableLaterLabel, but in cyan instead of the
     * muted colour.
     */
    internal val updateNowLabel: @Composable RowScope.() -> Unit =
        {
          Text(stringResource(R.string.update_now), color = AceColors.Cyan,
              style = AceType.inter(14, FontWeight.SemiBold))
        }

    /**
     * A null contentDescription makes accessibility services treat this icon as decorative.
     */
    internal val availableIcon: @Composable () -> Unit =
        {
          Icon(imageVector = AceIcons.arrowDown, contentDescription = null,
              modifier = Modifier.size(28.dp), tint = AceColors.Cyan)
        }

    internal val restartLabel: @Composable RowScope.() -> Unit =
        {
          Text(stringResource(R.string.update_restart), color = AceColors.Cyan,
              style = AceType.inter(14, FontWeight.SemiBold))
        }

    /**
     * Same content as availableLaterLabel, kept as a separate value.
     */
    internal val readyLaterLabel: @Composable RowScope.() -> Unit =
        {
          Text(stringResource(R.string.update_later), color = AceColors.TextMuted,
              style = AceType.inter(14, FontWeight.SemiBold))
        }

    /**
     * Same size and tint as availableIcon, but with the check image.
     */
    internal val readyIcon: @Composable () -> Unit =
        {
          Icon(imageVector = AceIcons.check, contentDescription = null,
              modifier = Modifier.size(28.dp), tint = AceColors.Cyan)
        }

    /**
     * Has no receiver, and the grotesk style at size 20 sets no colour, so the colour comes from
     * the surrounding defaults.
     */
    internal val readyTitle: @Composable () -> Unit =
        {
          Text(stringResource(R.string.update_ready), style = AceType.grotesk(20))
        }
  }
}
