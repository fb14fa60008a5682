/*
 * Renders the full MenuSheet for a subscribed user in Smart connection mode, with auto-connect and
 * notifications on and English as the language. It fills the screen on the night colour, and every
 * change and click callback is an empty lambda.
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
internal fun MenuSheetSmartModeContent() {
    // fillMaxSize with TopStart alignment pins the sheet to the top-left of a full-screen night
    // backdrop instead of centring it.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(AceColors.night),
        contentAlignment = Alignment.TopStart,
    ) {
        // Each flag here is set opposite to the Global-mode content, so the two together show
        // every toggle and choice in both positions.
        MenuSheet(
            isSubscribed = true,
            connectionMode = ConnectionMode.Smart,
            onConnectionModeChange = {},
            autoConnect = true,
            onAutoConnectChange = {},
            appLanguage = AppLanguage.English,
            onLanguageChange = {},
            notificationsEnabled = true,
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
