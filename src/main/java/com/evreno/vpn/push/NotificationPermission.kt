/*
 * Shows a Compose alert dialog that asks the user to allow notifications. Its body text and
 * confirm label come from a single check for the OpenSettings prompt, and the two buttons only
 * forward to the caller's callbacks. The dialog keeps no state, so the caller decides when to show
 * it and what confirming does. NotificationPermission picks which prompt, if any, comes next.
 */
package com.evreno.vpn.push

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.evreno.vpn.R
import com.evreno.vpn.core.data.AppPreferences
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
                    color = AceColors.Cyan,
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
        containerColor = AceColors.SegmentTrack,
        titleContentColor = AceColors.TextPrimary,
        textContentColor = AceColors.TextSecondary,
    )
}

/**
 * Decides which POST_NOTIFICATIONS prompt comes next. Each prompt is offered at most once; the
 * AppPreferences flags remember which ones were.
 */
object NotificationPermission {

    enum class Prompt { None, SystemRequest, Rationale, OpenSettings }

    fun nextPrompt(activity: Activity, prefs: AppPreferences): Prompt {
        // Below API 33 notifications need no runtime permission.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return Prompt.None
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) ==
            PackageManager.PERMISSION_GRANTED
        ) return Prompt.None
        return when {
            // Denied once: the system wants an explanation before asking again.
            ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.POST_NOTIFICATIONS) ->
                if (prefs.hasShownNotificationRationale) Prompt.None
                else Prompt.Rationale.also { prefs.hasShownNotificationRationale = true }
            !prefs.hasRequestedNotificationPermission ->
                Prompt.SystemRequest.also { prefs.hasRequestedNotificationPermission = true }
            // Asked before and no rationale any more: the system dialog won't show, only settings can.
            !prefs.hasShownNotificationSettingsPrompt ->
                Prompt.OpenSettings.also { prefs.hasShownNotificationSettingsPrompt = true }
            else -> Prompt.None
        }
    }

    /** Opens the app's notification settings (API 26+), else its app details page. */
    fun openSettings(activity: Activity) {
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
        } else {
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        }
        runCatching { activity.startActivity(intent) }
            .onFailure { Log.w("NotifPermission", "No settings screen", it) }
    }
}
