/*
 * Acts as the app's top-level Compose shell. It collects the current screen, VPN status, errors
 * and toast flags from AppViewModel and ConnectionViewModel. Each toast flag or error is shown
 * once and then reset on its view model. The screen value drives a crossfade between splash,
 * login, home, quality log and web pages, and login and home each gather their own state in a
 * route composable that sends user actions back to the view models. Every connect goes through
 * appViewModel.prepareConnect, whose server result is handed to connectionViewModel.connect.
 */
package com.evreno.vpn

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.evreno.vpn.core.data.AppScreen
import com.evreno.vpn.core.designsystem.AceColors
import com.evreno.vpn.core.util.LanguageManager
import com.evreno.vpn.feature.auth.LoginScreen
import com.evreno.vpn.feature.home.HomeScreen
import com.evreno.vpn.feature.home.HomeUiState
import com.evreno.vpn.feature.home.MenuSheet
import com.evreno.vpn.feature.home.PowerState
import com.evreno.vpn.feature.quality.ServerHealthLogScreen
import com.evreno.vpn.feature.splash.SplashScreen
import com.evreno.vpn.feature.support.SupportChatActivity
import com.evreno.vpn.feature.web.LegalWebScreen
import com.melmeza.vpnsdk.model.VPNStatus

@Composable
fun AceplusApp(appViewModel: AppViewModel, connectionViewModel: ConnectionViewModel, onHomeShown: () -> Unit) {
    val context = LocalContext.current
    val screen by appViewModel.currentScreen.collectAsStateWithLifecycle()
    val status by connectionViewModel.vpnStatus.collectAsStateWithLifecycle()
    val vpnError by connectionViewModel.vpnError.collectAsStateWithLifecycle()
    val noInternet by connectionViewModel.showNoInternetToast.collectAsStateWithLifecycle()
    // rememberUpdatedState lets the long-lived event collector below read the latest status.
    // Without it, the LaunchedEffect(Unit) lambda would keep seeing the status captured at first
    // composition.
    val currentStatus by rememberUpdatedState(status)

    // When prepareConnect returns null, nothing is connected. Otherwise its server is passed to
    // connect. Both the AutoConnect event and the home power toggle use this same lambda.
    val connect = { appViewModel.prepareConnect()?.let { server -> connectionViewModel.connect(server) } }

    // Keyed on Unit, so the collector starts once and runs for the life of this composition. An
    // AutoConnect event that arrives while Connecting or Connected is dropped, because only
    // Disconnected starts a connect.
    LaunchedEffect(Unit) {
        appViewModel.events.collect { event ->
            when (event) {
                is UiEvent.Message -> toast(context, event.text)
                UiEvent.AutoConnect -> if (currentStatus == VPNStatus.Disconnected) connect()
            }
        }
    }
    // Runs again whenever the error value changes. Clearing it back to null afterwards means a
    // later identical message is a new change, so it is toasted again rather than ignored as an
    // unchanged key.
    LaunchedEffect(vpnError) {
        vpnError?.let {
            toast(context, it)
            connectionViewModel.clearVpnError()
        }
    }
    // The flag going true shows one toast, and writing false resets it. The next true is then a
    // fresh change that restarts this effect. The two effects below follow the same pattern.
    LaunchedEffect(noInternet) {
        if (noInternet) {
            toast(context, context.getString(R.string.no_internet))
            connectionViewModel.showNoInternetToast.value = false
        }
    }
    val allServersFailed by connectionViewModel.showAllServersFailedToast.collectAsStateWithLifecycle()
    // Same show-once-then-reset pattern, for the case where every server attempt failed.
    LaunchedEffect(allServersFailed) {
        if (allServersFailed) {
            toast(context, context.getString(R.string.all_servers_failed))
            connectionViewModel.showAllServersFailedToast.value = false
        }
    }
    val configUnavailable by connectionViewModel.showConfigUnavailableToast.collectAsStateWithLifecycle()
    // Same pattern, for a server whose configuration could not be obtained.
    LaunchedEffect(configUnavailable) {
        if (configUnavailable) {
            toast(context, context.getString(R.string.server_config_unavailable))
            connectionViewModel.showConfigUnavailableToast.value = false
        }
    }
    val menuOpen by appViewModel.menuOpen.collectAsStateWithLifecycle()
    // Back is intercepted only while the menu is open or on the web or quality log screens. On
    // splash, login, or home with the menu closed, the default back handling applies.
    BackHandler(menuOpen || screen is AppScreen.Web || screen is AppScreen.QualityLog) {
        appViewModel.navigateBack()
    }

    Box(modifier = Modifier.fillMaxSize().background(AceColors.Night), contentAlignment = Alignment.TopStart) {
        // contentKey uses the screen's class. So moving from one Web target to another with a
        // different title or url does not crossfade; the web page recomposes in place with the new
        // values.
        AnimatedContent(
            targetState = screen,
            label = "screen",
            contentKey = { it::class },
            transitionSpec = {
                // Crossfade between screens
                fadeIn(animationSpec = tween(300)) togetherWith
                    fadeOut(animationSpec = tween(300))
            },
        ) { target ->
            when (target) {
                AppScreen.Splash -> SplashScreen(versionName = BuildConfig.VERSION_NAME, onStart = appViewModel::startSplash)

                AppScreen.Login -> LoginRoute(appViewModel)

                AppScreen.Home -> {
                    // Runs each time Home enters composition. Returning from the quality log or a
                    // web page calls onHomeShown again, because leaving Home removed this effect.
                    LaunchedEffect(Unit) {
                        onHomeShown()
                    }

                    HomeRoute(
                        appViewModel,
                        connectionViewModel,
                        status,
                        onToggle = {
                            if (status == VPNStatus.Connected || status == VPNStatus.Connecting) {
                                connectionViewModel.disconnect()
                            } else {
                                connect()
                            }
                        },
                    )
                }

                AppScreen.QualityLog -> {
                    ServerHealthLogScreen(onBack = appViewModel::closeQualityLog)
                }

                is AppScreen.Web -> {
                    LegalWebScreen(title = target.title, url = target.url, onBack = { appViewModel.navigateBack() })
                }
            }
        }
    }
}

/**
 * Collects login-only state and forwards view-model callbacks to LoginScreen. The support action
 * opens SupportChatActivity with the login chat URL, the support email and the WhatsApp URL.
 */
@Composable
private fun LoginRoute(appViewModel: AppViewModel) {
    val settings by appViewModel.settings.collectAsStateWithLifecycle()
    val loading by appViewModel.isLoading.collectAsStateWithLifecycle()
    val authError by appViewModel.authError.collectAsStateWithLifecycle()
    val authErrorCanGetSupport by appViewModel.authErrorCanGetSupport.collectAsStateWithLifecycle()
    val lastAccessKey by appViewModel.lastAccessKey.collectAsStateWithLifecycle()
    val context = LocalContext.current
    LoginScreen(
        versionName = BuildConfig.VERSION_NAME,
        initialAccessKey = lastAccessKey,
        autoConnect = settings.autoConnect,
        isConnecting = loading,
        errorMessage = authError,
        supportLinkVisible = authErrorCanGetSupport,
        onGetSupport = {
            // Login-screen support: uses the login chat URL instead of the live chat URL
            context.startActivity(
                SupportChatActivity.newIntent(
                    context = context,
                    url = appViewModel.loginSupportChatUrl(),
                    email = appViewModel.supportEmail(),
                    whatsAppUrl = appViewModel.supportWhatsApp(),
                ),
            )
        },
        onAutoConnectChange = appViewModel::setAutoConnect,
        onKeyChange = appViewModel::clearAuthError,
        onConnect = appViewModel::login,
    )
}

/**
 * Builds HomeUiState from both view models and overlays MenuSheet on HomeScreen inside one Box, so
 * the sheet draws above the home content when visible.
 */
@Composable
private fun HomeRoute(
    appViewModel: AppViewModel,
    connectionViewModel: ConnectionViewModel,
    status: VPNStatus,
    onToggle: () -> Unit,
) {
    val context = LocalContext.current
    val settings by appViewModel.settings.collectAsStateWithLifecycle()
    val username by appViewModel.username.collectAsStateWithLifecycle()
    val expiry by appViewModel.expiryText.collectAsStateWithLifecycle()
    val isMenuOpen by appViewModel.menuOpen.collectAsStateWithLifecycle()
    val speedState by connectionViewModel.vpnSpeedState.collectAsStateWithLifecycle()
    val serverSyncState by appViewModel.serverSync.collectAsStateWithLifecycle()
    val qualityEnabled by appViewModel.serverQualityEnabled.collectAsStateWithLifecycle()

    // Any status other than Connected or Connecting shows as Disconnected on the power control.
    val powerState = when (status) {
        VPNStatus.Connected -> PowerState.Connected
        VPNStatus.Connecting -> PowerState.Connecting
        else -> PowerState.Disconnected
    }

    // Until the connection view model publishes speed data, the timer and both speed readouts show
    // zero placeholders.
    val sessionTime = speedState?.sessionTime ?: "00:00:00"
    val downSpeed = speedState?.downloadSpeed ?: "0 KB/s"
    val upSpeed = speedState?.uploadSpeed ?: "0 KB/s"

    val uiState = HomeUiState(
        powerState = powerState,
        connectionMode = settings.connectionMode,
        username = username,
        sessionTime = sessionTime,
        downloadSpeed = downSpeed,
        uploadSpeed = upSpeed,
        expiry = expiry,
        versionName = BuildConfig.VERSION_NAME,
        serverSync = serverSyncState,
    )

    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        HomeScreen(
            state = uiState,
            blurEnabled = isMenuOpen,
            onPowerClick = onToggle,
            onOpenMenu = appViewModel::openMenu,
            onRefresh = appViewModel::syncServerList,
        )

        // Re-read the language whenever the configuration changes
        val currentLang = remember(LocalConfiguration.current) { LanguageManager.current(context) }
        MenuSheet(
            visible = isMenuOpen,
            mode = settings.connectionMode,
            onModeChange = { mode ->
                if (appViewModel.setConnectionMode(mode)) {
                    // A reconnect happens only when setConnectionMode returns true. A false result
                    // leaves the current connection untouched.
                    connectionViewModel.reconnect()
                }
            },
            autoConnect = settings.autoConnect,
            onAutoConnectChange = appViewModel::setAutoConnect,
            currentLang = currentLang,
            onLangChange = { lang -> LanguageManager.set(context, lang) },
            serverQualityEnabled = qualityEnabled,
            onServerQualityChange = appViewModel::setServerQualityEnabled,
            onOpenQualityLog = appViewModel::openQualityLog,
            onClose = appViewModel::closeMenu,
            onCopy = { copyCredential(context, username) },
            onSendViaMail = { mailCredential(context, username, expiry) },
            onLiveChat = {
                context.startActivity(
                    SupportChatActivity.newIntent(
                        context = context,
                        url = appViewModel.liveChatUrl(),
                        email = appViewModel.supportEmail(),
                        whatsAppUrl = appViewModel.supportWhatsApp(),
                    ),
                )
            },
            onLegal = { page ->
                val remote = appViewModel.remoteUrlFor(page)
                if (remote != null && openUrl(context, remote)) {
                    appViewModel.closeMenu()
                } else {
                    appViewModel.openBundledPage(page)
                }
            },
            onLogout = appViewModel::logout,
        )
    }
}

/**
 * Puts the credential text on the clipboard as plain text. The mail-subject string is used as the
 * clip label.
 */
private fun copyCredential(context: Context, username: String) {
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    val label = context.getString(R.string.credential_mail_subject)
    clipboard.setPrimaryClip(
        ClipData.newPlainText(
            label,
            context.getString(R.string.credential_text, username),
        ),
    )
}

/**
 * The message/rfc822 type steers the chooser toward email apps. The subject and body are filled
 * from string resources, with username and expiry passed as format arguments.
 */
private fun mailCredential(context: Context, username: String, expiry: String) {
    val i = Intent(Intent.ACTION_SEND).apply {
        type = "message/rfc822"
        putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.credential_mail_subject))
        putExtra(
            Intent.EXTRA_TEXT,
            context.getString(R.string.credential_mail_body, username, expiry),
        )
    }
    // runCatching discards any exception from the launch, so a failure to open the chooser gives
    // the user no feedback.
    runCatching {
        context.startActivity(
            Intent.createChooser(
                i,
                context.getString(R.string.send_mail),
            ),
        )
    }
}

/**
 * Returns true only when startActivity does not throw. For example, with no app able to handle the
 * link, the thrown exception is caught and folded to false, which sends onLegal to the bundled
 * page.
 */
private fun openUrl(context: Context, url: String): Boolean = runCatching {
    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}.fold(onSuccess = { true }, onFailure = { false })

/**
 * Every message in this file, whether from events, errors or flags, is shown through this
 * short-duration toast.
 */
private fun toast(context: Context, text: String) {
    Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
}
