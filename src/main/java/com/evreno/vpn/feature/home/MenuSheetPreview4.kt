/*
 * Renders the full MenuSheet for a subscribed user in Global connection mode, with auto-connect
 * and notifications off and Chinese as the language. Like the Smart-mode content, it fills the
 * screen on the night colour and passes empty lambdas for every callback.
 */
package com.evreno.vpn.feature.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.evreno.vpn.core.data.ConnectionMode
import com.evreno.vpn.core.designsystem.AceColors
import com.evreno.vpn.core.util.AppLanguage

@Composable
internal fun MenuSheetGlobalModeContent() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(AceColors.night),
        contentAlignment = Alignment.TopStart,
    ) {
        // Mode, auto-connect, language and notifications are each the reverse of the Smart-mode
        // content, and isSubscribed is true in both.
        MenuSheet(
            isSubscribed = true,
            connectionMode = ConnectionMode.Global,
            onConnectionModeChange = {},
            autoConnect = false,
            onAutoConnectChange = {},
            appLanguage = AppLanguage.Chinese,
            onLanguageChange = {},
            notificationsEnabled = false,
            onNotificationChange = {},
            onAccountClick = {},
            onServerClick = {},
            onSupportClick = {},
            onFeedbackClick = {},
            onHelpClick = {},
            onLegalPageOpen = {},
            onLogoutClick = {},
        )
    }
}
