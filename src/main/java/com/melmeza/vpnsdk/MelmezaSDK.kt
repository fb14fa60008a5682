/*
 * Provides one process-wide entry point through which a host app sets up VPN protocols, starts and
 * stops connections, and calls the consumer backend. Setup has a required order. setInitCallBack
 * must run before initProtocol, and initProtocol throws unless that callback exists and at least
 * one protocol flag is true. init() must run before startConnect or switchServerSilently, which
 * throw without a manager, while the lifecycle hooks quietly do nothing. The login and refresh
 * calls combine repository results into a VpnAuthResult and save the server response, access
 * credentials and subscription fields through UserDefaults. Connection state is held in plain
 * flags that the host writes and later reads back.
 */
package com.melmeza.vpnsdk

import android.content.Context
import android.os.Build
import android.util.Log
import com.melmeza.vpnsdk.apiservice.MelmezaAuthHandler
import com.melmeza.vpnsdk.consumer.ConsumerApiClient
import com.melmeza.vpnsdk.consumer.ConsumerSessionManager
import com.melmeza.vpnsdk.consumer.model.ClaimedBonus
import com.melmeza.vpnsdk.consumer.model.ConsumerApiResponse
import com.melmeza.vpnsdk.consumer.model.ConsumerDevice
import com.melmeza.vpnsdk.consumer.model.DeviceData
import com.melmeza.vpnsdk.consumer.model.DevicePushData
import com.melmeza.vpnsdk.consumer.model.LoginRequest
import com.melmeza.vpnsdk.consumer.model.PaymentVerifyData
import com.melmeza.vpnsdk.consumer.model.ProfileData
import com.melmeza.vpnsdk.consumer.model.ReferralBonusData
import com.melmeza.vpnsdk.consumer.model.ResetPasswordRequest
import com.melmeza.vpnsdk.consumer.model.SignUpData
import com.melmeza.vpnsdk.consumer.model.SignUpRequest
import com.melmeza.vpnsdk.consumer.model.SingboxConnectData
import com.melmeza.vpnsdk.consumer.model.SubscriberBonus
import com.melmeza.vpnsdk.consumer.model.SubscriberContent
import com.melmeza.vpnsdk.consumer.model.VerifyAccountRequest
import com.melmeza.vpnsdk.consumer.model.WireGuardConnectData
import com.melmeza.vpnsdk.consumer.model.WireGuardDisconnectData
import com.melmeza.vpnsdk.consumer.repository.ConsumerAuthRepository
import com.melmeza.vpnsdk.consumer.repository.ConsumerBonusRepository
import com.melmeza.vpnsdk.consumer.repository.ConsumerDeviceRepository
import com.melmeza.vpnsdk.consumer.repository.ConsumerPaymentRepository
import com.melmeza.vpnsdk.consumer.repository.ConsumerVpnRepository
import com.melmeza.vpnsdk.listener.InitCallBack
import com.melmeza.vpnsdk.listener.LoginCallBack
import com.melmeza.vpnsdk.listener.MelmezaVpnActivity
import com.melmeza.vpnsdk.model.SplitTunnelPackage
import com.melmeza.vpnsdk.model.VpnAuthResult
import com.melmeza.vpnsdk.model.VpnServer
import com.melmeza.vpnsdk.quality.ServerQuality
import com.melmeza.vpnsdk.util.toVpnServerList
import com.melmeza.vpnsdk.util.UserDefaults
import kotlinx.coroutines.flow.StateFlow

/**
 * Declared as a Kotlin object, so every field below is shared by all callers for the life of the
 * process.
 */
object MelmezaSDK {

    const val ERROR_CONFIG_UNAVAILABLE = 4601

    /**
     * Set only by setInitCallBack. A non-null value is the whole test in isFirebaseInitialized,
     * and initFirebase forwards to it.
     */
    internal var initCallBack: InitCallBack? = null
    var notificationActivityClass: Class<*>? = null
    /**
     * Assigned only through initAuthCallback.
     */
    internal var loginCallBack: LoginCallBack? = null
    /**
     * Stays null until init() runs. Before that, the lifecycle and startup methods skip their work
     * and the connect methods throw IllegalStateException.
     */
    private var vpnManager: MelmezaVpnManager? = null

    var blockAppPackages: String = ""
    var selectedServerNote: String = ""

    /**
     * Exposed read-only through appVersion and clientAppPackageName further down.
     */
    internal var clientAppVersion: String = ""
    internal var packageName: String = ""

    // Feature flags (set by initProtocol)
    internal var isEnabledOpenConnect = false
    internal var isEnabledOpenVPN = false
    internal var isEnabledWireGuard = false
    internal var isEnabledShadowSocks = false
    internal var isEnabledV2Ray = false
    internal var isEnabledSingBox = false

    // Internal state
    internal var isVPNConnected = false
    internal var isVPNConnecting = false

    // ── Consumer API Repositories (lazy singletons) ──────────
    private val consumerAuth by lazy { ConsumerAuthRepository() }
    /**
     * Each repository is built on first use and then reused. Kotlin's default lazy is
     * synchronized, so callers racing on the first use get the same instance.
     */
    private val consumerVpn by lazy { ConsumerVpnRepository() }
    private val consumerDevices by lazy { ConsumerDeviceRepository() }
    private val consumerBonus by lazy { ConsumerBonusRepository() }
    private val consumerPayment by lazy { ConsumerPaymentRepository() }

    /**
     * Force-logout signal of the consumer session. The host app should observe it
     * and call [consumerOnLogoutHandled] once the logout has been handled.
     */
    val consumerForceLogout: StateFlow<Boolean> get() = ConsumerSessionManager.forceLogout


    // ── Initialization ──────────────────────────────────────

    @JvmStatic
    fun onAppResumed() {
        // Passes the application object from VpnApplication.get() instead of an activity. It does
        // nothing if init() has not been called.
        vpnManager?.handleAppResumed(VpnApplication.get())
    }

    @JvmStatic
    fun onPauseCleanUp() {
        vpnManager?.onPauseCleanUp(VpnApplication.get())
    }

    @JvmStatic
    fun onStopCleanUp() {
        vpnManager?.onStopCleanUp(VpnApplication.get())
    }

    @JvmStatic
    fun setVpnLifecycleListener(listener: MelmezaVpnActivity?) {
        vpnManager?.setLifecycleListener(listener)
    }

    /**
     * Calling this again keeps the existing manager and any lifecycle listener already set on it.
     */
    fun init() {
        if (vpnManager == null) vpnManager = MelmezaVpnManager()
    }

    /**
     * Must run before initProtocol, which treats a missing callback as Firebase not being
     * initialized.
     */
    fun setInitCallBack(callBack: InitCallBack) {
        initCallBack = callBack
    }

    /**
     * Only records the flag read by isVpnConnected. It does not start or stop anything.
     */
    fun setVPNConnected(connected: Boolean) {
        isVPNConnected = connected
    }

    fun setVPNConnecting(connecting: Boolean) {
        isVPNConnecting = connecting
    }
    /**
     * Passes the context, config, collection and document names to the registered callback. With
     * no callback set, the call does nothing.
     */
    fun initFirebase(context: Context, firebaseConfig: String, collectionName: String, documentName: String, appId: Int? = null) {
        initCallBack?.onFirebaseInit(context,firebaseConfig,collectionName,documentName)
    }


    fun initProtocol(
        isOpenConnect: Boolean = false,
        isOpenVPN: Boolean = false,
        isWireGuard: Boolean = false,
        isShadowSocks: Boolean = false,
        isV2Ray: Boolean = false,
        isSingBox: Boolean = false
    ) {
        // The flags are stored before the checks below, so the new values stay in effect even when
        // this method throws.
        isEnabledOpenConnect = isOpenConnect
        isEnabledOpenVPN = isOpenVPN
        isEnabledWireGuard = isWireGuard
        isEnabledShadowSocks = isShadowSocks
        isEnabledV2Ray = isV2Ray
        isEnabledSingBox = isSingBox

        // This check runs first. With no callback and every flag false, the message is "Firebase
        // not initialized", not the protocol error.
        if(!isFirebaseInitialized()){
            throw IllegalArgumentException("Firebase not initialized")
        }

        // For example, initProtocol(isWireGuard = true) passes this check, but initProtocol() with
        // all defaults throws.
        if (!isSDKInitialized()) {
            throw IllegalArgumentException("At least one protocol must be enabled")
        }
    }

    /**
     * Only checks that a callback was registered. It does not check that initFirebase was called.
     */
    private fun isFirebaseInitialized(): Boolean {
        return initCallBack != null
    }

    fun initAuthCallback(authCallBack: LoginCallBack) {
        loginCallBack = authCallBack
    }
    private fun isSDKInitialized(): Boolean {
        // Check if at least one protocol is enabled after initProtocol
        return isEnabledOpenConnect || isEnabledOpenVPN || isEnabledWireGuard
                || isEnabledShadowSocks || isEnabledV2Ray || isEnabledSingBox
    }

    /**
     * Does nothing if init() has not created the manager.
     */
    fun setStartUpInitializer(context: Context) {
        vpnManager?.setStartUpInitializer(context)
    }


    // User Management
    fun getUserName(): String = UserDefaults().getUserName()
    /**
     * Each getter builds a new UserDefaults and reads the stored value at call time.
     */
    fun getPassword(): String = UserDefaults().getPassword()
    fun getUdUd(): String = UserDefaults().getUdId()
    fun getWGConfigurl(): String = UserDefaults().getWgConfigUrl()
    /**
     * True only when both the stored username and password are non-empty. After logout() clears
     * both, this returns false.
     */
    fun isLoggedIn(): Boolean {
        return getUserName().isNotEmpty() && getPassword().isNotEmpty()
    }

    /**
     * Every get and set goes straight to storage through a new UserDefaults. Assign a whole list
     * to persist a change.
     */
    var disAllowedSplitTunnelPackages: ArrayList<SplitTunnelPackage>
        get() = UserDefaults().getDisAllowedPackageList()
        set(disAllowedList) = UserDefaults().setDisAllowedPackageList(disAllowedList)

    /**
     * Clears only the locally stored username and password. It does not call the backend
     * (consumerLogout does that), stop the VPN, or clear the stored access credentials.
     */
    fun logout() {
        UserDefaults().apply {
            setUserName("") // Clear username
            setPassword("") // Clear password
        }
    }

    /**
     * Only stores the preference, which shouldAutoLogout reads back.
     */
    fun setShouldAutoLogout(value: Boolean) {
        UserDefaults().setShouldAutoLogout(value)
    }

    fun shouldAutoLogout(): Boolean = UserDefaults().shouldAutoLogout()



    // Connection Management
    fun isVpnConnected(): Boolean = isVPNConnected

    fun isVpnConnecting(): Boolean = isVPNConnecting

    /**
     * Throws instead of skipping when init() was not called, so a connect request is never
     * silently dropped.
     */
    fun startConnect(server: VpnServer) {
        val manager = vpnManager ?: throw IllegalStateException("SDK not initialized. Call init() first.")
        manager.proceedWithConnect(VpnApplication.get(), server)
    }

    /**
     * Connects to [server] as a silent server switch.
     */
    fun switchServerSilently(server: VpnServer) {
        // Same as startConnect, except it passes true as the third argument to proceedWithConnect.
        val manager = vpnManager ?: throw IllegalStateException("SDK not initialized. Call init() first.")
        manager.proceedWithConnect(VpnApplication.get(), server, true)
    }

    @JvmStatic
    @JvmOverloads
    fun stopConnect(userInitiated: Boolean = true) {
        // ServerQuality is told about user disconnects even when no manager exists. The stop
        // itself runs only when there is a manager.
        if (userInitiated) ServerQuality.onUserDisconnect()
        vpnManager?.stopVpn(VpnApplication.get())
    }
    // Enums
    enum class ProtocolType {
        OpenVPN,
        OpenConnect,
        WireGuard,
        Shadowsocks,
        VLESS_Reality,
        VMess,
        Trojan,
        Hysteria_v2,
        SingBoxShadowsocks,
        SingBoxWireGuard,
        UNKNOWN
    }

    /**
     * Consumer API login: logs in, loads the server list, stores the session data
     * and returns a [VpnAuthResult].
     */
    suspend fun consumerLogin(
        url: String,
        socialLoginToken: String? = null,
        businessDomainId: String? = null,
        resellerId: Int? = null,
        resellerLevel: Int? = null,
        rememberMe: Boolean? = null,
        deviceUdid: String? = null,
        subscriptionPlanId: String? = null,
        username: String? = null,
        password: String? = null,
        pushToken: String? = null,
        appVersion: String
    ): Result<VpnAuthResult> {
        // The arguments are positional, so their order must match the LoginRequest constructor. An
        // empty businessDomainId becomes null. The username is trimmed, and a null username or
        // password is sent as an empty string. An empty or null deviceUdid is replaced by an ID
        // derived from the app's package name. Push data is attached only when pushToken is
        // non-empty.
        val request = LoginRequest(
            socialLoginToken,
            businessDomainId?.takeIf { it.isNotEmpty() },
            resellerId,
            resellerLevel,
            rememberMe,
            subscriptionPlanId,
            username?.trim() ?: "",
            password ?: "",
            "android",
            appVersion,
            Build.MODEL,
            deviceUdid?.takeIf { it.isNotEmpty() } ?: MelmezaAuthHandler.getUniqueDeviceID(VpnApplication.get().packageName),
            DeviceData(
                Build.MANUFACTURER,
                Build.MODEL,
                "no",
                pushToken?.takeIf { it.isNotEmpty() }?.let { DevicePushData(it, "fcm") }
            )
        )

        // A login failure is returned unchanged. A success without data becomes a generic failure
        // on the next line.
        val loginResult = consumerAuth.login(url, request)
        loginResult.exceptionOrNull()?.let { return Result.failure(it) }
        val loginData = loginResult.getOrNull() ?: return Result.failure(Exception("Login response missing data."))

        // Requested only after the login succeeds. If it fails, the whole call fails even though
        // the login step succeeded.
        val serverResult = consumerVpn.getServerListWithResponse()
        serverResult.exceptionOrNull()?.let { return Result.failure(it) }
        // Only unwraps the value, since a failure has already been returned on the line above.
        val typeAuthResponse = serverResult.getOrThrow()
        // The full server-list response is saved before the result is built, so later reads from
        // storage see the same data.
        UserDefaults().setTypeAuthResponse(typeAuthResponse)

        val servers = typeAuthResponse.data?.servers ?: emptyList()
        // Picks the first active subscription, otherwise the first one listed, otherwise null.
        // With [expired A, active B] it picks B. With [expired A, expired C] it picks A. With an
        // empty list it is null, so the model falls back to "free".
        val activeSubscription =  loginData.subscriptions.firstOrNull { it.isActive } ?: loginData.subscriptions.firstOrNull()
        Log.e("activeSubscrip", activeSubscription?.subscriptionModel.toString())
        val model = activeSubscription?.subscriptionModel?.slug ?: "free"
        // Uses the subscription's own status when present. "expired" is chosen only when a
        // subscription exists with a null status and isExpired true. No subscription at all gives
        // "inactive".
        val status = activeSubscription?.status ?: if (activeSubscription?.isExpired == true) "expired" else "inactive"
        // validityDate and expiredAt both come from expireAt. Missing fields become 0 or an empty
        // string instead of null.
        val authResult = VpnAuthResult(
            serverList = servers.toVpnServerList(),
            expireInDays = activeSubscription?.daysUntilExpiry ?: 0,
            validityDate = activeSubscription?.expireAt ?: "",
            expiredAt = activeSubscription?.expireAt ?: "",
            activateAt = activeSubscription?.activateAt ?: "",
            userType = model,
            userStatus = status,
            renewDate = activeSubscription?.nexRenewalAt ?: "",
            subscriptionPlanName = activeSubscription?.subscriptionPlan?.name ?: ""
        )

        // Store access credentials from the server-list response
        UserDefaults().setAccessUserName(typeAuthResponse.data?.subscription?.accessUsername)
        // Null is passed through when the response has no subscription, so the stored values are
        // overwritten, not kept.
        UserDefaults().setAccessPassword(typeAuthResponse.data?.subscription?.accessPassword)
        // Store the login password
        UserDefaults().setPassword(password)

        return Result.success(authResult)
    }

    // ── Consumer API convenience methods ─────────────────────

    /**
     * Register a new subscriber account.
     */
    suspend fun consumerSignUp(
        username: String,
        password: String,
        subscriptionPlanId: String,
        firstName: String? = null,
        lastName: String? = null
    ): Result<SignUpData> {
        // The confirmation is always the same password, so the two can never differ when signing
        // up through this entry point.
        val request = SignUpRequest(
            subscriptionPlanId,
            username = username,
            password = password,
            passwordConfirmation = password,
            firstName = firstName,
            lastName = lastName
        )
        return consumerAuth.signUp(request)
    }

    /**
     * Verify an account with a verification value.
     */
    suspend fun consumerVerifyAccount(
        subscriberUuid: String,
        verificationValue: String
    ): Result<String> {
        val request = VerifyAccountRequest(subscriberUuid, verificationValue)
        // A success keeps only the response message. A failure passes through unchanged.
        return consumerAuth.verifyAccount(request).map { it.message }
    }

    /**
     * Resend verification.
     */
    suspend fun consumerResendVerification(
        subscriberUuid: String? = null,
        username: String? = null
    ): Result<String> {
        // Both identifiers are optional and are passed on exactly as given.
        return consumerAuth.resendVerification(subscriberUuid, username).map { it.message }
    }

    /**
     * Log out the currently logged-in consumer.
     */
    suspend fun consumerLogout(): Result<Unit> {
        // Discards the response body and keeps only success or failure. Stored local credentials
        // are not touched here.
        return consumerAuth.logout().map { }
    }

    /**
     * Signal that the host app has handled a [consumerForceLogout] event.
     */
    fun consumerOnLogoutHandled() {
        // Resets the signal exposed by consumerForceLogout through ConsumerSessionManager.
        ConsumerSessionManager.onLogoutHandled()
    }

    /**
     * Fetch the current consumer's profile.
     */
    suspend fun consumerGetProfile(): Result<ProfileData> {
        return consumerAuth.getProfile()
    }

    /**
     * Initiate forgot-password OTP flow.
     */
    suspend fun consumerForgotPassword(username: String): Result<String> {
        // A success keeps only the response message. A failure passes through unchanged.
        return consumerAuth.forgotPassword(username).map { it.message }
    }

    /**
     * Verify forgot-password OTP.
     */
    suspend fun consumerVerifyForgotPasswordOtp(username: String, verificationValue: String): Result<Unit> {
        // Only success or failure is returned. The response body is dropped.
        return consumerAuth.verifyForgotPasswordOtp(username, verificationValue).map { }
    }

    /**
     * Reset password after OTP verification.
     */
    suspend fun consumerResetPassword(
        username: String,
        verificationValue: String,
        newPassword: String
    ): Result<Unit> {
        // The confirmation always repeats newPassword, so the two cannot differ through this entry
        // point.
        val request = ResetPasswordRequest(
            username = username,
            password = newPassword,
            passwordConfirmation = newPassword,
            verificationValue = verificationValue
        )
        return consumerAuth.resetPassword(request).map { }
    }

    /**
     * Reload the server list and subscription, store them and return a [VpnAuthResult].
     */
    suspend fun consumerRefreshData(): Result<VpnAuthResult> {
        // Works like consumerLogin without the login request. The subscription here comes from the
        // server-list response instead of the login data, and a failure is returned unchanged.
        val serverResult = consumerVpn.getServerListWithResponse()
        serverResult.exceptionOrNull()?.let { return Result.failure(it) }

        // Turns a success that carries no value into a failure.
        val typeAuthResponse = serverResult.getOrNull()
            ?: return Result.failure(Exception("Refresh response missing data."))

        UserDefaults().setTypeAuthResponse(typeAuthResponse)

        val servers = typeAuthResponse.data?.servers ?: emptyList()
        val subscription = typeAuthResponse.data?.subscription
        val model = subscription?.subscriptionModel?.slug ?: "free"
        // Uses the same status rule as login: "expired" only for a present subscription with a
        // null status and isExpired true, otherwise "inactive" when no status exists.
        val status = subscription?.status ?: if (subscription?.isExpired == true) "expired" else "inactive"
        // renewDate and subscriptionPlanName are always empty here, because this response path
        // does not read them.
        val authResult = VpnAuthResult(
            serverList = servers.toVpnServerList(),
            expireInDays = subscription?.daysUntilExpiry ?: 0,
            validityDate = subscription?.expireAt ?: "",
            expiredAt = subscription?.expireAt ?: "",
            activateAt = subscription?.activateAt ?: "",
            userType = model,
            userStatus = status,
            renewDate = "",
            subscriptionPlanName = ""
        )

        // Update stored access credentials
        UserDefaults().setAccessUserName(subscription?.accessUsername)
        UserDefaults().setAccessPassword(subscription?.accessPassword)

        // Unlike login, this also saves the day count as text. For example, a daysUntilExpiry of
        // 12 is stored as "12", and a missing subscription stores null.
        UserDefaults().setRemainingDays(subscription?.daysUntilExpiry?.toString())
        UserDefaults().setValidity(subscription?.expireAt)
        UserDefaults().setExpiredAt(subscription?.expireAt)

        return Result.success(authResult)
    }

    // ── WireGuard convenience methods ──────────────────────────

    /**
     * WireGuard connect to the server with [ipUuid].
     */
    suspend fun consumerConnectWireGuard(
        ipUuid: String
    ): Result<WireGuardConnectData> {
        // Each WireGuard method returns the repository's Result unchanged, with no local state
        // updated.
        return consumerVpn.connect(ipUuid)
    }

    /**
     * WireGuard disconnect of the config with [configUuid].
     */
    suspend fun consumerDisconnectWireGuard(
        configUuid: String
    ): Result<WireGuardDisconnectData> {
        return consumerVpn.disconnect(configUuid)
    }

    /**
     * WireGuard switch to the server with [ipUuid], replacing the config with [configUuid].
     */
    suspend fun consumerSwitchWireGuard(
        ipUuid: String,
        configUuid: String
    ): Result<WireGuardConnectData> {
        // Takes the target server's ipUuid together with the uuid of the config being replaced.
        return consumerVpn.switchServer(ipUuid, configUuid)
    }

    // ── SingBox connect ──────────────────────────────

    /**
     * SingBox connect: fetch the config for [protocolSlug] on the server with [ipUuid].
     */
    suspend fun consumerConnectWithSingbox(
        ipUuid: String,
        protocolSlug: String
    ): Result<SingboxConnectData> {
        // Passes the server and protocol slug straight to the repository and returns its Result
        // unchanged.
        return consumerVpn.connectWithSingbox(ipUuid, protocolSlug)
    }

    // ── Device convenience methods ────────────────────────────

    /**
     * List all devices registered for the current consumer.
     */
    suspend fun consumerGetDeviceList(): Result<List<ConsumerDevice>> {
        return consumerDevices.getDeviceList()
    }

    /**
     * Fetch the dark web status for [email].
     */
    suspend fun consumerGetDarkWebStatus(email: String): Result<Unit> {
        // A success carries no data, only confirmation that the request succeeded.
        return consumerAuth.getDarkWebStatus(email)
    }

    /**
     * Remove the consumer account.
     */
    suspend fun consumerRemoveAccount(): Result<Unit> {
        // The response body is dropped, and local credentials in UserDefaults are left as they
        // are.
        return consumerAuth.removeAccount().map { }
    }

    // ── Bonus convenience methods ─────────────────────────────

    /**
     * List all bonuses for the current subscriber.
     */
    suspend fun consumerGetBonuses(): Result<List<SubscriberBonus>> {
        return consumerBonus.getBonuses()
    }

    /**
     * Claim a specific bonus by ID.
     */
    suspend fun consumerClaimBonus(bonusId: Int): Result<ConsumerApiResponse<ClaimedBonus>> {
        // Unlike most methods here, this returns the full ConsumerApiResponse wrapper, not the
        // unwrapped data.
        return consumerBonus.claimBonus(bonusId)
    }

    /**
     * Apply a referral bonus code.
     */
    suspend fun consumerApplyReferralBonus(referCode: String): Result<ReferralBonusData> {
        return consumerBonus.applyReferralBonus(referCode)
    }

    /**
     * Fetch subscriber-targeted content.
     */
    suspend fun consumerGetContents(
        category: String? = null,
        contentType: String? = null,
        platform: String? = null,
        positionCode: String? = null
    ): Result<List<SubscriberContent>> {
        // All filters are optional and are passed positionally, in the repository's parameter
        // order.
        return consumerBonus.getSubscriberContents(
            category, contentType, platform, positionCode
        )
    }

    // ── Payment convenience methods ───────────────────────────

    /**
     * Verify a Google Play in-app purchase on the backend.
     */
    suspend fun consumerVerifyGooglePlayPurchase(
        username: String,
        purchaseToken: String,
        productId: String,
        packageName: String
    ): Result<PaymentVerifyData> {
        // The packageName parameter shadows the object's packageName field, so the value sent is
        // the caller's argument.
        return consumerPayment.verifyGooglePlayPurchase(
            username, purchaseToken, productId, packageName
        )
    }

    // ==================== User Preferences ====================

    fun getSelectedServerid (): String = UserDefaults().getSelectedServerID()

    /**
     * Gives direct access to ServerQuality.filterVersion.
     */
    val serverListChanges get() = ServerQuality.filterVersion

    /**
     * Read-only views of the internal fields, so callers cannot change them.
     */
    val appVersion get() = clientAppVersion
    val clientAppPackageName get() = packageName
    // ==================== Server Quality ====================

    /** True if the user opted in to quality-based server filtering */
    val isServerQualityEnabled: Boolean get() = ServerQuality.isUserOptedIn()

    /** User explicitly enables/disables quality filtering */
    fun setServerQualityEnabled(enabled: Boolean) {
        // Only forwards the choice, which isServerQualityEnabled reads back through ServerQuality.
        ServerQuality.setUserOptIn(enabled)
    }

    /**
     * Filter a server list through the server quality check.
     */
    fun filterServers(servers: List<com.melmeza.vpnsdk.model.VpnServer>): List<com.melmeza.vpnsdk.model.VpnServer> =
        ServerQuality.filterServers(servers)

    /** Live chat URL stored in UserDefaults */
    fun getLiveChatUrl(): String = UserDefaults().getLiveChatUrl()

    /**
     * Release idle HTTP connections of the Consumer API client.
     */
    fun releaseIdleHttpConnections() {
        // Only affects the HTTP client's idle connections. Stored session data is not changed.
        ConsumerApiClient.evictAll()
    }

}
