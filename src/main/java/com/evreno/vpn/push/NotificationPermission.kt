/*
 * Shows a Compose alert dialog that asks the user to allow notifications. Its body text and
 * confirm label come from a single check for the OpenSettings prompt, and the two buttons only
 * forward to the caller's callbacks. The dialog keeps no state, so the caller decides when to show
 * it and what confirming does.
 */
package com.evreno.vpn.push

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.evreno.vpn.R
import com.evreno.vpn.core.designsystem.AceColors
import com.evreno.vpn.core.designsystem.AceType

@Composable
fun NotificationPermissionDialog(
    prompt: NotificationPermission.Prompt,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Any prompt other than OpenSettings gets the rationale text and the "allow" label. The body
    // and the confirm label both read this flag, so they always agree.
    val openSettings = prompt == NotificationPermission.Prompt.OpenSettings
    AlertDialog(
        onDismissRequest = onDismiss,
        title = {
            Text(
                text = stringResource(R.string.notif_permission_title),
                style = AceType.inter(17, FontWeight.SemiBold),
            )
        },
        text = {
            Text(
                text = stringResource(
                    if (openSettings) R.string.notif_permission_settings
                    else R.string.notif_permission_rationale,
                ),
                style = AceType.inter(14),
            )
        },
        confirmButton = {
            TextButton(onConfirm) {
                // The confirm button is tinted cyan to stand out from the neutral "not now"
                // button. Pressing it calls only onConfirm, whatever the prompt.
                Text(
                    text = stringResource(
                        if (openSettings) R.string.notif_permission_open_settings
                        else R.string.notif_permission_allow,
                    ),
                    color = AceColors.cyan,
                    style = AceType.inter(14, FontWeight.SemiBold),
                )
            }
        },
        dismissButton = {
            TextButton(onDismiss) {
                // Tapping outside the dialog, pressing back and pressing this button all end in
                // the same onDismiss.
                Text(
                    text = stringResource(R.string.notif_permission_not_now),
                    style = AceType.inter(14),
                )
            }
        },
        shape = RoundedCornerShape(20.dp),
        containerColor = AceColors.segmentTrack,
        titleContentColor = AceColors.textPrimary,
        textContentColor = AceColors.textSecondary,
    )
}
