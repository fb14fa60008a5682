/*
 * Renders the in-app update prompts from one UpdateUiState value. The entry composable shows at
 * most one dialog and always hosts a bottom progress pill, so callers only pass the current state,
 * the VPN flag and six callbacks. Nothing here changes state: every button and dismissal goes to a
 * caller lambda, so the caller must move the state on or the same dialog stays composed. The pill
 * is composed on every call and animates itself in or out depending on whether the state is
 * Downloading.
 */
package com.evreno.vpn.core.util

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material.icons.rounded.SystemUpdate
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import com.evreno.vpn.R
import com.evreno.vpn.core.designsystem.AceColors
import com.evreno.vpn.core.designsystem.AceType

/**
 * 更新交互层，纯 UI，按 [UpdateUiState] 显示：
 * - [UpdateUiState.Available]：发现新版本 → [UpdateAvailableDialog]。可选更新可推迟，
 *   强制更新仅"立即更新"。
 * - [UpdateUiState.Downloading]：[DownloadPill] 进度。
 * - [UpdateUiState.ReadyToInstall]：已下好 → [UpdateReadyDialog] 提示重启；
 *   已连接 VPN 时正文不同。
 */
@Composable
fun UpdatePrompts(
    state: UpdateUiState,
    vpnConnected: Boolean,
    onUpdate: () -> Unit,
    onLater: () -> Unit,
    onRestart: () -> Unit,
    onRestartLater: () -> Unit,
) {
    // Only the two dialog states are matched here; Downloading and any other state fall to else,
    // so a dialog never shows at the same time as a Downloading state.
    when (state) {
        is UpdateUiState.Available -> UpdateAvailableDialog(
            required = state.required,
            onPromptUpdate = onUpdate,
            onDismissUpdate = onLater,
        )

        // ReadyToInstall is matched by equality rather than by type, so it carries no payload; the
        // VPN wording depends only on the separate vpnConnected parameter.
        UpdateUiState.ReadyToInstall -> UpdateReadyDialog(
            vpnConnected = vpnConnected,
            onPromptRestart = onRestart,
            onDismissRestart = onRestartLater,
        )

        else -> Unit
    }
    // The pill is called outside the when and on every call, getting null for any state other than
    // Downloading. Keeping it composed lets AnimatedVisibility play its exit animation when
    // downloading ends, instead of the pill vanishing at once.
    DownloadPill(downloading = state as? UpdateUiState.Downloading)
}

// ---------------------------------------------------------------------------
// 下载进度条：底部浮层，进度未知时显示不定长动画。
// ---------------------------------------------------------------------------

@Composable
private fun DownloadPill(downloading: UpdateUiState.Downloading?) {
    // The full-size box only pins the pill to the bottom centre, above the navigation bar, with a
    // further 24dp gap.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .navigationBarsPadding()
            .padding(bottom = 24.dp),
        contentAlignment = Alignment.BottomCenter,
    ) {
        // The offsets use it / 2, so the pill slides in from half its own height below its resting
        // spot while fading, and leaves the same way.
        AnimatedVisibility(
            visible = downloading != null,
            enter = fadeIn() + slideInVertically(initialOffsetY = { it / 2 }),
            exit = fadeOut() + slideOutVertically(targetOffsetY = { it / 2 }),
        ) {
            // During the exit animation downloading is already null, so -1 is used; this puts the
            // fading content on the indeterminate branch.
            val percent = downloading?.percent ?: -1
            Row(
                modifier = Modifier
                    .clip(RoundedCornerShape(999.dp))
                    .background(AceColors.SegmentTrack)
                    .border(1.dp, AceColors.OutlineField, RoundedCornerShape(999.dp))
                    .padding(horizontal = 16.dp, vertical = 10.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Only 0 through 100 counts as known progress. A value of 45 draws a ring 0.45
                // full, while -1 or an out-of-range value such as 120 gets the spinning indicator.
                if (percent in 0..100) {
                    // Dividing by 100f keeps the fraction a float; with integer division, 45 / 100
                    // would give 0 and an empty ring.
                    CircularProgressIndicator(
                        progress = { percent / 100f },
                        modifier = Modifier.size(16.dp),
                        color = AceColors.Cyan,
                        strokeWidth = 2.dp,
                        trackColor = AceColors.OutlineField,
                    )
                } else {
                    // 进度未知：不定长圆环
                    CircularProgressIndicator(
                        modifier = Modifier.size(16.dp),
                        color = AceColors.Cyan,
                        strokeWidth = 2.dp,
                    )
                }
                // The label repeats the ring's range test, so the text and the indicator always
                // agree on whether a percentage is shown.
                Text(
                    text = if (percent in 0..100) {
                        stringResource(R.string.update_downloading_percent, percent)
                    } else {
                        stringResource(R.string.update_downloading)
                    },
                    style = AceType.inter(13, FontWeight.Medium),
                    color = AceColors.TextPrimary,
                )
            }
        }
    }
}

// ---------------------------------------------------------------------------
// 发现新版本：可选更新可推迟，强制更新只能立即更新。
// ---------------------------------------------------------------------------

@Composable
private fun UpdateAvailableDialog(
    required: Boolean,
    onPromptUpdate: () -> Unit,
    onDismissUpdate: () -> Unit,
) {
    // For a required update, back press and outside tap are turned off in DialogProperties and the
    // dismiss lambda also ignores requests. The confirm button is then the only way out, so the
    // caller must act on onPromptUpdate.
    AlertDialog(
        // 强制更新不可点外部/返回关闭；可选更新才允许推迟
        onDismissRequest = { if (!required) onDismissUpdate() },
        icon = {
            Icon(
                imageVector = Icons.Rounded.SystemUpdate,
                contentDescription = null,
                tint = AceColors.Cyan,
            )
        },
        title = {
            Text(
                text = stringResource(
                    if (required) R.string.update_required_title else R.string.update_available_title,
                ),
                style = AceType.grotesk(20),
            )
        },
        text = {
            Text(
                text = stringResource(
                    if (required) R.string.update_required_body else R.string.update_available_body,
                ),
                style = AceType.inter(14),
            )
        },
        confirmButton = {
            TextButton(onClick = onPromptUpdate) {
                // Confirm calls onPromptUpdate whether or not the update is required; only the
                // title, body and presence of the later button differ.
                Text(stringResource(R.string.update_now))
            }
        },
        dismissButton = if (!required) {
            {
                TextButton(onClick = onDismissUpdate) {
                    Text(stringResource(R.string.update_later))
                }
            }
        } else {
            // Null removes the later button entirely for a required update, rather than showing a
            // disabled one.
            null
        },
        shape = RoundedCornerShape(20.dp),
        containerColor = AceColors.SegmentTrack,
        titleContentColor = AceColors.TextPrimary,
        textContentColor = AceColors.TextSecondary,
        properties = DialogProperties(dismissOnBackPress = !required, dismissOnClickOutside = !required),
    )
}

// ---------------------------------------------------------------------------
// 安装包已下好：提示重启安装；已连接 VPN 时显示另一段正文。
// ---------------------------------------------------------------------------

@Composable
private fun UpdateReadyDialog(
    vpnConnected: Boolean,
    onPromptRestart: () -> Unit,
    onDismissRestart: () -> Unit,
) {
    // Default DialogProperties apply here, and onDismissRequest is the same callback as the later
    // button, so back press, outside tap and "later" all reach onDismissRestart.
    AlertDialog(
        onDismissRequest = onDismissRestart,
        icon = {
            Icon(
                imageVector = Icons.Rounded.CheckCircle,
                contentDescription = null,
                tint = AceColors.Cyan,
            )
        },
        title = {
            Text(
                text = stringResource(R.string.update_ready),
                style = AceType.grotesk(20),
            )
        },
        text = {
            Text(
                text = stringResource(
                    if (vpnConnected) R.string.update_ready_body_vpn else R.string.update_ready_body,
                ),
                style = AceType.inter(14),
            )
        },
        confirmButton = {
            TextButton(onClick = onPromptRestart) {
                Text(stringResource(R.string.update_restart))
            }
        },
        dismissButton = {
            TextButton(onClick = onDismissRestart) {
                // This button is always present, so a downloaded update can always be put off,
                // even when the earlier prompt was for a required update.
                Text(stringResource(R.string.update_later))
            }
        },
        shape = RoundedCornerShape(20.dp),
        containerColor = AceColors.SegmentTrack,
        titleContentColor = AceColors.TextPrimary,
        textContentColor = AceColors.TextSecondary,
    )
}
