/*
 * Wraps SheetContent for use inside the menu sheet's animated visibility block. Every state value
 * and callback passes straight through except the credential-copy callback. That one is wrapped so
 * that, after the caller's onCopyCredential runs, copiedState receives the credential_copied
 * string resource id. Whoever reads that shared state then has the message to show.
 */
package com.evreno.vpn.feature.home

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.evreno.vpn.AppViewModel
import com.evreno.vpn.R
import com.evreno.vpn.core.data.ConnectionMode
import com.evreno.vpn.core.util.AppLanguage

/** Content shown inside the menu sheet's animated visibility block. */
@Composable
fun AnimatedVisibilityScope.MenuSheetVisibilityContent(
    connectionMode: ConnectionMode,
    onConnectionModeChange: (ConnectionMode) -> Unit,
    autoConnect: Boolean,
    onAutoConnectChange: (Boolean) -> Unit,
    language: AppLanguage,
    onLanguageChange: (AppLanguage) -> Unit,
    serverQuality: Boolean,
    onServerQualityChange: (Boolean) -> Unit,
    onLiveChatClick: () -> Unit,
    onMailCredential: () -> Unit,
    onCopyCredential: () -> Unit,
    onLogout: () -> Unit,
    onOpenQualityLog: () -> Unit,
    onLegalPageClick: (AppViewModel.LegalPage) -> Unit,
    onClose: () -> Unit,
    copiedState: MutableState<Int?>,
) {
    // Only onCopyCredential is rewrapped. The write to copiedState comes after the caller's
    // callback, so if that callback throws, the state is left unchanged. Copying again rewrites
    // the same id.
    SheetContent(
        connectionMode = connectionMode,
        onConnectionModeChange = onConnectionModeChange,
        autoConnect = autoConnect,
        onAutoConnectChange = onAutoConnectChange,
        language = language,
        onLanguageChange = onLanguageChange,
        serverQuality = serverQuality,
        onServerQualityChange = onServerQualityChange,
        onOpenQualityLog = onOpenQualityLog,
        onDismiss = onClose,
        onCopyCredential = {
            onCopyCredential()
            copiedState.value = R.string.credential_copied
        },
        onMailCredential = onMailCredential,
        onHelpAction = onLiveChatClick,
        onLegalPageClick = onLegalPageClick,
        onLogout = onLogout,
    )
}
