/*
 * Drives the VPN app's UI state: the current screen, login and logout, server-list syncing,
 * settings and one-shot UI events. Values restored from AppPreferences seed the MutableStateFlows
 * at construction, and changes that must survive a restart are written to both the flow and prefs.
 * Login waits for the remote config URL, calls the SDK's consumer login, and on success persists
 * the session and sends an AutoConnect event. Account updates and SDK forced-logout signals are
 * collected for the ViewModel's lifetime, and prefs.isLoggedIn gates every background refresh.
 */
package com.evreno.vpn

import android.app.Application

import androidx.annotation.StringRes
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import com.evreno.vpn.core.data.AccountRepository
import com.evreno.vpn.core.data.AppPreferences
import com.evreno.vpn.core.data.AppScreen
import com.evreno.vpn.core.data.ConnectionMode
import com.evreno.vpn.core.data.ServerRotation
import com.evreno.vpn.core.data.ServerSyncState
import com.evreno.vpn.core.data.VpnSettings
import com.evreno.vpn.core.util.DateFormatter
import com.evreno.vpn.core.util.LanguageManager
import com.evreno.vpn.core.util.NetworkUtils
import com.evreno.vpn.feature.support.LiveChatConfig
import com.evreno.vpn.push.PushTokenProvider
import com.melmeza.vpnsdk.MelmezaSDK
import com.melmeza.vpnsdk.model.VpnAuthResult
import com.melmeza.vpnsdk.model.VpnServer
import com.melmeza.vpnsdk.util.FirebaseManager
import com.melmeza.vpnsdk.util.UserDefaults

import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds

import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn

class AppViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Persistent store that seeds the flows below and is written on login, logout, profile refresh
     * and settings changes.
     */
    private val prefs = AppPreferences(application)

    // A fresh instance on every access.
    private val userDefaults: UserDefaults
        get() = UserDefaults()

    /**
     * Starts on Splash, and startSplash moves it to Home or Login; navigateTo is the usual way to
     * change it because it also clears the auth error and closes the menu.
     */
    val currentScreen = MutableStateFlow<AppScreen>(AppScreen.Splash)
    /**
     * Access key of the latest login attempt with the fixed prefix removed, passed by
     * loginSupportChatUrl. It stays empty until a login gets past the empty-key and network
     * checks.
     */
    private var triedAccessKey: String = ""
    /**
     * True only while a consumerLogin call is in flight; login returns early when it is set, so a
     * second tap cannot start a parallel login.
     */
    val isLoading = MutableStateFlow(false)
    val authError = MutableStateFlow<String?>(null)

    /**
     * Resets both values because onAuthFailure always sets them together.
     */
    fun clearAuthError() {
        this.authError.value = null
        this.authErrorCanGetSupport.value = false
    }

    /**
     * Uses the key of the last attempt rather than the stored username, so it works before any
     * login has succeeded.
     */
    fun loginSupportChatUrl(): String? = LiveChatConfig.url(
        baseUrl = MelmezaSDK.getLiveChatUrl(),
        username = triedAccessKey,
    )
    val menuOpen = MutableStateFlow(false)

    /**
     * settings, authResult and allServers start from persisted values, so a restart shows the last
     * session's state before any network call.
     */
    val settings = MutableStateFlow(prefs.loadSettings())
    val serverQualityEnabled = MutableStateFlow(MelmezaSDK.isServerQualityEnabled)
    val authResult = MutableStateFlow(prefs.loadAuthResult())
    val allServers = MutableStateFlow(prefs.loadServerList())

    /** Last access key as typed (trimmed, prefix not stripped). */
    val lastAccessKey = MutableStateFlow(prefs.lastAccessKey)
    /**
     * Set false at the start of each login and true only by onAuthFailure, so the empty-key and
     * offline errors never offer the support link.
     */
    val authErrorCanGetSupport = MutableStateFlow(false)

    // Display-only session fact, cached at login.
    val username = MutableStateFlow(prefs.username.ifBlank { userDefaults.getUserName() })

    /**
     * Prefers the auth result's expiredAt and falls back to prefs.validity when it is null or
     * blank; Eagerly keeps it computed without collectors.
     */
    val expiryText = authResult.map {
        DateFormatter.formatExpiryDate(it?.expiredAt?.takeIf(String::isNotBlank) ?: prefs.validity)
    }.stateIn(viewModelScope, SharingStarted.Eagerly, DateFormatter.formatExpiryDate(prefs.validity))

    // Transient UI events (one-shot, never persisted).
    private val _events = Channel<UiEvent>(Channel.BUFFERED)
    /**
     * A channel, so each event reaches one collector once; BUFFERED lets send return without a
     * collector until the buffer fills.
     */
    val events: Flow<UiEvent> = _events.receiveAsFlow()

    init {
        // Pushes the saved connection mode into the SDK defaults at startup, the same write
        // setConnectionMode makes on change.
        userDefaults.setSingBoxConnectionMode(settings.value.connectionMode.sdkValue)
        viewModelScope.launch {
            MelmezaSDK.consumerForceLogout.collect {
                // The forced-logout signal is acknowledged first, then handled by the same logout
                // path a user tap uses.
                if (it) {
                    MelmezaSDK.consumerOnLogoutHandled()
                    logout()
                }
            }
        }
        // Mirror account updates into the server list and auth result.
        viewModelScope.launch {
            AccountRepository.updates.collect { refreshed ->
                if (!prefs.isLoggedIn) return@collect  // ignore post-logout fire
                // Filtered through supportedServers so allServers holds the same subset that
                // onAuthSuccess stores.
                allServers.value = AccountRepository.supportedServers(refreshed.serverList)
                authResult.value = refreshed
            }
        }
    }

    /**
     * On success it goes Idle, Syncing, Synced, then back to Idle; on failure it goes Syncing,
     * then Idle. Only syncServerList changes it.
     */
    val serverSync = MutableStateFlow(ServerSyncState.Idle)

    fun startSplash() {
        // splashStarted makes repeat calls no-ops, so navigation from the splash happens once.
        if (splashStarted) return
        splashStarted = true
        viewModelScope.launch {
            // The minimum delay runs alongside the config wait, so the splash lasts the longer of
            // the two. If config is ready at 0.3 s, the splash still lasts 1.5 s; with no config,
            // it lasts about 8 s.
            val minimumSplash = async { delay(SPLASH_MIN) }
            waitForConfig(SPLASH_CONFIG_TIMEOUT)
            minimumSplash.await()
            // Both the SDK and prefs must report a login, otherwise the user goes to Login. A
            // config timeout is not treated as an error here.
            if (MelmezaSDK.isLoggedIn() && prefs.isLoggedIn) {
                navigateTo(AppScreen.Home)
                refreshServerList()
                refreshProfile()
                // AutoConnect is sent only when enabled in settings, unlike after a fresh login.
                if (settings.value.autoConnect) _events.send(UiEvent.AutoConnect)
            } else {
                navigateTo(AppScreen.Login)
            }
        }
    }

    /** Manual server-list sync, shown for at least a minimum duration. */
    fun syncServerList() {
        if (!prefs.isLoggedIn) return
        // A tap while syncing is ignored rather than queued.
        if (serverSync.value == ServerSyncState.Syncing) return
        if (!NetworkUtils.isNetworkAvailable(getApplication())) {
            message(R.string.no_internet)
            return
        }
        serverSync.value = ServerSyncState.Syncing
        viewModelScope.launch {
            // A 0.4 s refresh still shows Syncing for 2 s, while a 3 s refresh shows it for 3 s.
            val minimum = async { delay(SYNC_MIN) }
            val result = loadServerList()
            minimum.await()
            result.onSuccess {
                serverSync.value = ServerSyncState.Synced
                delay(SYNCED_VISIBLE)
                // Resets only if still Synced, so a sync started during the 2 s display keeps its
                // Syncing state.
                if (serverSync.value == ServerSyncState.Synced) serverSync.value = ServerSyncState.Idle
            }
            result.onFailure {
                serverSync.value = ServerSyncState.Idle
                _events.send(UiEvent.Message(it.message ?: string(R.string.sync_failed)))
            }
        }
    }

    /** Quiet background refresh of the server list; logged-in only. */
    fun refreshServerList() {
        if (!prefs.isLoggedIn) return
        viewModelScope.launch { loadServerList() }
    }

    /**
     * map {} keeps only success or failure; callers here never read the refreshed value.
     */
    private suspend fun loadServerList(): Result<Unit> =
        AccountRepository.refresh(getApplication()).map {}

    fun openMenu() { menuOpen.value = true }
    fun closeMenu() { menuOpen.value = false }
    fun openQualityLog() {
        // Leaves the menu for the quality log; closeQualityLog reopens it on return.
        navigateTo(AppScreen.QualityLog)
    }
    fun closeQualityLog() {
        // Does nothing unless the quality log is showing; returns to Home with the menu reopened.
        if (currentScreen.value !is AppScreen.QualityLog) return
        currentScreen.value = AppScreen.Home
        menuOpen.value = true
    }

    fun navigateTo(screen: AppScreen) {
        authError.value = null
        menuOpen.value = false
        currentScreen.value = screen
    }
    /**
     * Back closes the menu first, then leaves a web page or the quality log; false means the press
     * was not consumed.
     */
    fun navigateBack(): Boolean = when {
        menuOpen.value -> { menuOpen.value = false; true }
        currentScreen.value is AppScreen.Web -> { currentScreen.value = AppScreen.Home; true }
        currentScreen.value is AppScreen.QualityLog -> { closeQualityLog(); true }
        else -> false
    }

    /**
     * Checks run in order: empty key, network, then the in-flight guard. triedAccessKey is updated
     * even when a login is already running.
     */
    fun login(accessKey: String) {
        val key = accessKey.trim()
        authErrorCanGetSupport.value = false
        if (key.isEmpty()) {
            authError.value = string(R.string.login_error_empty)
            return
        }
        if (!NetworkUtils.isNetworkAvailable(getApplication())) {
            authError.value = string(R.string.no_internet)
            return
        }
        // The key may be typed with or without the fixed prefix. Stripping it lets the SDK call
        // add it back exactly once: both "HR4722-ab12" and "ab12" send "HR4722-ab12".
        val bareKey = key.removePrefix(BuildConfig.PIN_USERNAME_PREFIX)
        triedAccessKey = bareKey
        if (isLoading.value) return
        isLoading.value = true
        authError.value = null
        viewModelScope.launch {
            // Fails with the config error if the config URL is still empty after 10 s, because
            // consumerLogin takes it as baseURL.
            if (!waitForConfig(LOGIN_CONFIG_TIMEOUT)) return@launch onAuthFailure(string(R.string.login_error_config))
            MelmezaSDK.consumerLogin(
                url = userDefaults.getConfigURL(),
                resellerId = BuildConfig.RESELLER_ID,
                resellerLevel = BuildConfig.RESELLER_LEVEL,
                rememberMe = true,
                deviceUdid = prefs.deviceUdid,
                username = "${BuildConfig.PIN_USERNAME_PREFIX}$bareKey",
                password = bareKey,
                pushToken = PushTokenProvider.get(),
                appVersion = BuildConfig.VERSION_NAME,
            ).onSuccess { onAuthSuccess(it, key) }.onFailure { onAuthFailure(it.message ?: "Login failed") }
        }
    }

    /**
     * Updates the flows and their persisted copies together, including prefs.isLoggedIn, which the
     * refresh methods and the init collector check. The SDK userName is filled only when blank.
     */
    private fun onAuthSuccess(result: VpnAuthResult, accessKey: String) {
        if (userDefaults.getUserName().isBlank()) userDefaults.setUserName(accessKey)
        val servers = supportedServers(result.serverList)
        allServers.value = servers
        authResult.value = result
        username.value = accessKey
        prefs.username = accessKey
        prefs.lastAccessKey = accessKey
        lastAccessKey.value = accessKey
        prefs.isLoggedIn = true
        prefs.remainingDays = result.expireInDays.toString()
        prefs.validity = result.expiredAt
        prefs.saveAuthResult(result)
        prefs.saveServerList(servers)
        MelmezaSDK.setShouldAutoLogout(false)
        isLoading.value = false; authError.value = null
        navigateTo(AppScreen.Home)
        // Launched because send suspends; every successful login sends AutoConnect, whatever the
        // autoConnect setting.
        viewModelScope.launch { _events.send(UiEvent.AutoConnect) }
    }

    private fun onAuthFailure(message: String) {
        isLoading.value = false; authError.value = message
        authErrorCanGetSupport.value = true
    }

    /**
     * Returns true at once when the URL is set. Otherwise it waits for configReady or the timeout,
     * then decides by rechecking the URL rather than by which of the two happened.
     */
    private suspend fun waitForConfig(timeout: Duration): Boolean {
        if (userDefaults.getConfigURL().isNotEmpty()) return true
        withTimeoutOrNull(timeout) { FirebaseManager.configReady.first { it } }
        return userDefaults.getConfigURL().isNotEmpty()
    }

    fun logout() {
        // Stops an active or pending connection before clearing the session; the consumer logout
        // call is launched and not awaited.
        if (MelmezaSDK.isVpnConnected() || MelmezaSDK.isVpnConnecting()) MelmezaSDK.stopConnect()
        viewModelScope.launch { MelmezaSDK.consumerLogout() }
        MelmezaSDK.logout()
        authResult.value = null; allServers.value = emptyList()
        prefs.clearSessionData()
        LiveChatConfig.clearSession(MelmezaSDK.getLiveChatUrl())
        navigateTo(AppScreen.Login)
    }

    /** Picks the next server from the app-side rotation after network and expiry checks. */
    fun prepareConnect(): VpnServer? {
        // Every failure path emits a message and returns null, so null means the caller should not
        // connect.
        if (!NetworkUtils.isNetworkAvailable(getApplication())) { message(R.string.no_internet); return null }
        val current = authResult.value
        val expiredAt = current?.expiredAt?.takeIf(String::isNotBlank) ?: prefs.validity
        // Either an "expired" status or a past date is enough; the date comes from the auth
        // result, falling back to prefs.validity.
        val expired = current?.userStatus.equals("expired", ignoreCase = true) ||
            DateFormatter.isExpired(expiredAt)
        if (expired) { message(R.string.account_expired); refreshServerList(); return null }
        // A new ServerRotation is built per call; null means it had nothing to offer and triggers
        // a background refresh.
        return nextServer()
            ?: run { message(R.string.no_servers); refreshServerList(); null }
    }

    /** Refreshes the subscription details of the cached auth result from the profile. */
    fun refreshProfile() {
        if (!prefs.isLoggedIn || userDefaults.getProfileURL().isBlank()) return
        viewModelScope.launch {
            // Picks the first active subscription, else the first one; with no subscription or no
            // cached result, nothing changes.
            MelmezaSDK.consumerGetProfile().onSuccess { profile ->
                val subscription = profile.subscriptions.firstOrNull { it.isActive }
                    ?: profile.subscriptions.firstOrNull()
                val current = authResult.value
                if (current != null && subscription != null) {
                    // Each field keeps the cached value when the profile lacks it, except
                    // userType, which defaults to "free", and userStatus, which falls back
                    // to "expired" or "inactive" from isExpired. prepareConnect reads userStatus.
                    val updated = current.copy(
                        expireInDays = subscription.daysUntilExpiry,
                        validityDate = subscription.expireAt ?: current.validityDate,
                        expiredAt = subscription.expireAt ?: current.expiredAt,
                        activateAt = subscription.activateAt ?: current.activateAt,
                        userType = subscription.subscriptionModel?.slug ?: "free",
                        userStatus = subscription.status
                            ?: if (subscription.isExpired) "expired" else "inactive",
                        renewDate = subscription.nexRenewalAt ?: current.renewDate,
                        subscriptionPlanName = subscription.subscriptionPlan?.name
                            ?: current.subscriptionPlanName
                    )
                    authResult.value = updated
                    prefs.saveAuthResult(updated)
                    // Keeps validity in step so expiryText and prepareConnect agree when the auth
                    // result is absent.
                    prefs.validity = updated.expiredAt
                }
            }
        }
    }

    fun setAutoConnect(enabled: Boolean) = updateSettings { it.copy(autoConnect = enabled) }
    fun setServerQualityEnabled(enabled: Boolean) {
        MelmezaSDK.setServerQualityEnabled(enabled)
        // Set from the value read back from the SDK, not from the argument.
        serverQualityEnabled.value = MelmezaSDK.isServerQualityEnabled
    }
    fun setConnectionMode(mode: ConnectionMode): Boolean {
        // An unchanged mode returns false and writes nothing.
        if (settings.value.connectionMode == mode) return false
        updateSettings { it.copy(connectionMode = mode) }
        userDefaults.setSingBoxConnectionMode(mode.sdkValue)
        return true
    }

    fun openBundledPage(page: LegalPage) {
        menuOpen.value = false
        currentScreen.value = AppScreen.Web(
            title = string(page.title),
            url = "file:///android_asset/${page.asset}",
        )
    }

    /**
     * Any configured value that does not start with "http" gives null.
     */
    fun remoteUrlFor(page: LegalPage): String? = when (page) {
        LegalPage.Faq -> userDefaults.getFaqUrl()
        LegalPage.About -> userDefaults.getAboutUrl()
        LegalPage.Privacy -> userDefaults.getPrivacyUrl()
        LegalPage.Terms -> userDefaults.getTermUrl()
        LegalPage.Disclaimer -> userDefaults.getDisclaimerUrl()
    }.takeIf { it.startsWith("http") }

    /**
     * Strips the fixed prefix from the stored username.
     */
    fun liveChatUrl(): String? =
        LiveChatConfig.url(MelmezaSDK.getLiveChatUrl(), username.value.removePrefix(BuildConfig.PIN_USERNAME_PREFIX))

    /** Support contacts from the SDK's user defaults, trimmed. */
    fun supportEmail(): String = userDefaults.getSupportMail().trim()
    fun supportWhatsApp(): String = userDefaults.getSupportNumber().trim()

    /**
     * Single write path for settings, keeping the flow and prefs in step.
     */
    private fun updateSettings(update: (VpnSettings) -> VpnSettings) {
        val updated = update(settings.value)
        settings.value = updated
        prefs.saveSettings(updated)
    }

    private fun message(@StringRes id: Int) { viewModelScope.launch { _events.send(UiEvent.Message(string(id))) } }
    /**
     * Resolves text in LanguageManager's localized context, so messages follow the in-app
     * language.
     */
    private fun string(@StringRes id: Int): String = LanguageManager.localized(getApplication()).getString(id)

    enum class LegalPage(@StringRes val title: Int, val asset: String) {
        Faq(R.string.menu_faq, "faq.html"),
        About(R.string.menu_about, "about.html"),
        Privacy(R.string.menu_privacy, "privacy_policy.html"),
        Terms(R.string.menu_terms, "term_of_services.html"),
        Disclaimer(R.string.menu_disclaimer, "disclaimer.html"),
    }

    /** Next server from the app-side rotation. */
    private fun nextServer(): VpnServer? = ServerRotation(getApplication()).next()

    /** Filters the list down to the servers this app supports. */
    private fun supportedServers(servers: List<VpnServer>): List<VpnServer> =
        AccountRepository.supportedServers(servers)

    private companion object {
        val SPLASH_MIN: Duration = 1500.milliseconds
        val SPLASH_CONFIG_TIMEOUT: Duration = 8.seconds
        val LOGIN_CONFIG_TIMEOUT: Duration = 10.seconds
        val SYNC_MIN: Duration = 2.seconds
        val SYNCED_VISIBLE: Duration = 2.seconds
    }

    /**
     * Kept for the ViewModel's lifetime, so the splash flow runs once.
     */
    private var splashStarted = false
}
