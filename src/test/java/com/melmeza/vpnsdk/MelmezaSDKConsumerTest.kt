/*
 * The SDK's jobs through MelmezaSDK against the consumer-API stand-in (stubs.StubEnvironment) that
 * each test starts on 127.0.0.1: the process start and white-label config, login, refresh,
 * profile, token recovery, logout, the other consumer calls, their error paths, and the grouping
 * of the server list.
 */
package com.melmeza.vpnsdk

import com.evreno.vpn.BuildConfig
import com.melmeza.vpnsdk.consumer.ConsumerNetworkException
import com.melmeza.vpnsdk.util.DataSource.toCountryGroups
import com.melmeza.vpnsdk.util.DataUtils
import com.melmeza.vpnsdk.util.FirebaseManager
import com.melmeza.vpnsdk.util.UserDefaults
import com.melmeza.vpnsdk.util.toVpnServerList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.ConsumerApiServer
import stubs.ConsumerApiServer.Companion.EMAIL_PASSWORD
import stubs.ConsumerApiServer.Companion.EMAIL_USER
import stubs.ConsumerApiServer.Companion.OTP
import stubs.StubEnvironment

/**
 * Each test gets its own stub server from setUp. The SDK session is read back through
 * UserDefaults, built fresh at each use rather than held in a field. Robolectric supplies the
 * application, and the first test checks that it is VpnApplication.
 */
@RunWith(RobolectricTestRunner::class)
class MelmezaSDKConsumerTest {

    /**
     * Assigned in setUp before every test. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var env: StubEnvironment
    /**
     * A getter rather than a stored value, so it always reads the server of the env that the
     * current setUp started.
     */
    private val server get() = env.server

    @Before
    fun setUp() {
        // The order matters: the server starts first, then the force-logout signal is lowered,
        // then the config is loaded. MelmezaSDK is used as a single object, so a raised signal
        // left by an earlier test in the process would reach this one's assertions.
        env = StubEnvironment.start()
        MelmezaSDK.consumerOnLogoutHandled()
        // Loads the white-label config so that the stored URLs point at this test's server;
        // processStartStoresWhiteLabelConfig checks the result.
        env.loadConfig(RuntimeEnvironment.getApplication())
    }

    /**
     * Runs after every test, passing or failing, so each test's server is closed before the next
     * setUp starts another.
     */
    @After
    fun tearDown() = env.close()

    /**
     * Defaults to the valid key. Each caller decides whether to unwrap the result with getOrThrow
     * or inspect it with exceptionOrNull.
     */
    private fun login(key: String = ConsumerApiServer.VALID_KEY) = env.login(key)

    @Test
    fun processStartStoresWhiteLabelConfig() {
        // Confirms that the runner built VpnApplication, whose process start the config check
        // below relies on.
        assertTrue(RuntimeEnvironment.getApplication() is VpnApplication)
        // The config load in setUp has finished, so the values below are already stored.
        assertTrue(FirebaseManager.configReady.value)
        val d = UserDefaults()
        // Encoded fields arrive decoded, raw ones as sent, all pointing at this test's server.
        assertEquals(server.url(ConsumerApiServer.P_LOGIN), d.getConfigURL())
        assertEquals(server.url(ConsumerApiServer.P_SERVERS), d.getServerListUrl())
        assertEquals(server.url(ConsumerApiServer.P_REFRESH), d.getRefreshTokenUrl())
        assertEquals(server.url(ConsumerApiServer.P_PROFILE), d.getProfileURL())
        assertEquals(server.url(ConsumerApiServer.P_RESEND), d.getResendVerificationUrl())
        // These two values are compared with the stub's constants, not with server URLs.
        assertEquals(ConsumerApiServer.PLAN_ID, d.getSubscriptionPlanId())
        assertEquals(ConsumerApiServer.PARTNER_TOKEN, d.getPartnerAccessToken())
        assertEquals("sni.stub.test", d.getSni())
        assertEquals("stub-ssl-pass", d.getStorePass())
        assertEquals("support@stub.test", d.getSupportMail())
        assertEquals(server.url("legal/privacy"), d.getPrivacyUrl())
        // Only the scheme and host are fixed here; the rest of the live-chat URL is not compared.
        assertTrue(d.getLiveChatUrl().startsWith("https://127.0.0.1:"))
        assertEquals(server.url(ConsumerApiServer.P_GEO_MANIFEST), d.getGeoFiles())
    }

    @Test
    fun consumerLoginStoresSessionAndReturnsServers() {
        val result = login().getOrThrow()
        assertEquals("active", result.userStatus)
        assertEquals("premium", result.userType)
        assertEquals(30, result.expireInDays)
        assertEquals("Premium Monthly", result.subscriptionPlanName)
        // Nine servers listed; the iOS-only and the inactive one are dropped.
        assertEquals(7, result.serverList.size)

        val d = UserDefaults()
        // The token is checked by asking the stub whether it issued it, because its value is not
        // fixed.
        assertTrue(server.isAccessTokenValid(d.getAccessToken()))
        assertTrue(d.getRefreshToken().startsWith("rt-"))
        // The saved login request carries the prefixed username; the silent re-login in
        // expiredTokensRefreshThenReloginThenForceLogout replays it.
        assertTrue(d.getLastLoginRequest().contains(BuildConfig.PIN_USERNAME_PREFIX + ConsumerApiServer.VALID_KEY))
        assertEquals(BuildConfig.PIN_USERNAME_PREFIX + ConsumerApiServer.VALID_KEY, d.getUserName())
        // The stored raw response keeps all nine servers; only the list returned to the caller is
        // filtered down to 7.
        assertEquals(9, d.getTypeAuthResponse()?.data?.servers?.size)
        assertTrue(d.getAccessUserName().startsWith("vpn-"))
        // The login goes without Authorization, the server list with the new access token, both
        // with the partner token.
        val loginCall = server.requestsTo(ConsumerApiServer.P_LOGIN).single()
        assertEquals(null, loginCall.authorization)
        assertEquals(ConsumerApiServer.PARTNER_TOKEN, loginCall.partnerToken)
        // single() also asserts that exactly one server-list call was made. It carries the token
        // issued by the login before it, so the list is fetched only after the login.
        assertEquals("Bearer ${d.getAccessToken()}", server.requestsTo(ConsumerApiServer.P_SERVERS).single().authorization)

        // A server list that can't be had fails the login and leaves the stored credentials.
        d.setServerListUrl(ConsumerApiServer.enc(server.url("missing")))
        assertEquals("Not found", login().exceptionOrNull()?.message)
        assertTrue(d.getAccessUserName().startsWith("vpn-"))
        // Restores the real list URL; without this, the expired-key login below would fail on the
        // server list too.
        d.setServerListUrl(ConsumerApiServer.enc(server.url(ConsumerApiServer.P_SERVERS)))

        // An expired subscription still logs in; its status reaches the caller.
        val expired = login(ConsumerApiServer.EXPIRED_KEY).getOrThrow()
        assertEquals("expired", expired.userStatus)
        assertEquals(0, expired.expireInDays)
    }

    @Test
    fun consumerRefreshDataReloadsSubscription() {
        login().getOrThrow()
        // Edits the stub's account directly, so the reported value changes from 30 to 12 only if
        // the refresh fetches fresh data.
        server.accounts.getValue(BuildConfig.PIN_USERNAME_PREFIX + ConsumerApiServer.VALID_KEY).subscription.apply {
            daysUntilExpiry = 12
            expireAt = ConsumerApiServer.inDays(12)
        }
        // runBlocking is needed because the SDK call suspends.
        val result = runBlocking { MelmezaSDK.consumerRefreshData() }.getOrThrow()
        assertEquals(12, result.expireInDays)
        assertEquals(7, result.serverList.size)
        // The remaining days are stored as a string: 12 becomes "12".
        assertEquals("12", UserDefaults().getRemainingDays())
        assertEquals(result.expiredAt, UserDefaults().getExpiredAt())
    }

    @Test
    fun consumerGetProfileReturnsSubscriber() {
        login().getOrThrow()
        val profile = runBlocking { MelmezaSDK.consumerGetProfile() }.getOrThrow()
        assertEquals(BuildConfig.PIN_USERNAME_PREFIX + ConsumerApiServer.VALID_KEY, profile.subscriber?.username)
        val subscription = profile.subscriptions.single()
        assertTrue(subscription.isActive)
        assertEquals("premium", subscription.subscriptionModel?.slug)
        assertEquals("Premium Monthly", subscription.subscriptionPlan?.name)
    }

    @Test
    fun expiredTokensRefreshThenReloginThenForceLogout() {
        login().getOrThrow()
        val d = UserDefaults()
        // Kept to prove that the refresh below replaced the token.
        val firstToken = d.getAccessToken()

        // 401 → refresh token → retried call succeeds with the new access token.
        server.expireAccessTokens()
        assertTrue(runBlocking { MelmezaSDK.consumerGetProfile() }.isSuccess)
        // The refresh call sends the refresh token, recognised by its rt- prefix, as the bearer.
        // single() shows that only one refresh has happened so far.
        assertTrue(server.requestsTo(ConsumerApiServer.P_REFRESH).single().authorization!!.startsWith("Bearer rt-"))
        assertNotEquals(firstToken, d.getAccessToken())
        assertTrue(server.isAccessTokenValid(d.getAccessToken()))

        // Refresh refused → silent re-login with the saved request.
        server.expireAccessTokens()
        server.expireRefreshTokens()
        assertTrue(runBlocking { MelmezaSDK.consumerGetProfile() }.isSuccess)
        // Two login calls: the initial one plus the silent re-login made with the saved request.
        assertEquals(2, server.requestsTo(ConsumerApiServer.P_LOGIN).size)
        // A recovery by re-login does not raise the force-logout signal.
        assertFalse(MelmezaSDK.consumerForceLogout.value)

        // Both refused → tokens cleared and the force-logout signal raised.
        server.expireAccessTokens()
        server.expireRefreshTokens()
        // Blocking the login makes the re-login fail as well, so all three recovery steps are
        // exhausted.
        server.blockLogin(BuildConfig.PIN_USERNAME_PREFIX + ConsumerApiServer.VALID_KEY)
        val failed = runBlocking { MelmezaSDK.consumerGetProfile() }
        assertEquals("Session expired. Please log in again.", failed.exceptionOrNull()?.message)
        assertEquals("", d.getAccessToken())
        assertTrue(MelmezaSDK.consumerForceLogout.value)
        // The same call that setUp makes lowers the signal once the app has handled it.
        MelmezaSDK.consumerOnLogoutHandled()
        assertFalse(MelmezaSDK.consumerForceLogout.value)
    }

    @Test
    fun consumerLogoutEndsSession() {
        login().getOrThrow()
        val token = UserDefaults().getAccessToken()
        assertTrue(runBlocking { MelmezaSDK.consumerLogout() }.isSuccess)
        // The logout uses the token captured before the call; afterwards the stub no longer
        // accepts that token.
        assertEquals("Bearer $token", server.requestsTo(ConsumerApiServer.P_LOGOUT).single().authorization)
        assertFalse(server.isAccessTokenValid(token))
        assertEquals("", UserDefaults().getAccessToken())
        // The saved request that the silent re-login replays is cleared as well.
        assertEquals("", UserDefaults().getLastLoginRequest())
    }

    /**
     * The block ends in an assertion, so runBlocking returns Unit, which JUnit 4 requires of a
     * test method.
     */
    @Test
    fun otherConsumerCallsReturnWhatTheServerSent() = runBlocking {
        // Account flow: sign-up, verify, resend, forgot password, its code, reset, then login.
        val signUp = MelmezaSDK.consumerSignUp("new@stub.test", "Passw0rd", UserDefaults().getSubscriptionPlanId()).getOrThrow()
        // The subscriber uuid from the sign-up feeds the verify and resend calls.
        val uuid = signUp.subscriber?.uuid.orEmpty()
        assertEquals("pending", signUp.subscriber?.verificationStatus)
        assertEquals("Account verified successfully", MelmezaSDK.consumerVerifyAccount(uuid, OTP).getOrThrow())
        assertEquals("Verification code sent to new@stub.test", MelmezaSDK.consumerResendVerification(uuid).getOrThrow())
        assertEquals("Password reset code sent to new@stub.test", MelmezaSDK.consumerForgotPassword("new@stub.test").getOrThrow())
        assertTrue(MelmezaSDK.consumerVerifyForgotPasswordOtp("new@stub.test", OTP).isSuccess)
        assertTrue(MelmezaSDK.consumerResetPassword("new@stub.test", OTP, "N3wPassw0rd").isSuccess)
        // The reset is checked in the stub's account store rather than by logging in with the new
        // password.
        assertEquals("N3wPassw0rd", server.accounts.getValue("new@stub.test").password)

        // The calls below need a logged-in session.
        login().getOrThrow()
        // No white-label field names the device-list URL; the test stores it with its setter.
        UserDefaults().setDeviceInfoURL(ConsumerApiServer.enc(server.url(ConsumerApiServer.P_DEVICES)))
        assertEquals("stub-device-1", MelmezaSDK.consumerGetDeviceList().getOrThrow().single().deviceUdid)
        assertTrue(MelmezaSDK.consumerGetDarkWebStatus(EMAIL_USER).isSuccess)
        // The body is form-encoded, so the @ in the email is sent as %40.
        assertEquals("type=email&value=user%40stub.test", server.requestsTo(ConsumerApiServer.P_DARK_WEB).single().body)
        assertEquals("50% off", MelmezaSDK.consumerGetContents(positionCode = "home_popup").getOrThrow().single().popupTitle)
        assertEquals(ConsumerApiServer.BONUS_ID, MelmezaSDK.consumerGetBonuses().getOrThrow().single().id)
        assertEquals("used", MelmezaSDK.consumerClaimBonus(ConsumerApiServer.BONUS_ID).getOrThrow().data?.usagesStatus)
        assertEquals(ConsumerApiServer.REFER_CODE, MelmezaSDK.consumerApplyReferralBonus(ConsumerApiServer.REFER_CODE).getOrThrow().usedBonusCode)
        // Uses the app's own package name from BuildConfig as the package argument.
        val paid = MelmezaSDK.consumerVerifyGooglePlayPurchase(
            EMAIL_USER, ConsumerApiServer.PURCHASE_TOKEN, "evreno_monthly", BuildConfig.APPLICATION_ID
        ).getOrThrow()
        assertEquals("evreno_monthly", paid.productId)

        // VPN configs: WireGuard connect, switch, disconnect; sing-box connect.
        val wg = MelmezaSDK.consumerConnectWireGuard(ConsumerApiServer.WIREGUARD_SERVER_UUID).getOrThrow()
        assertTrue(wg.config.startsWith("[Interface]"))
        // The switch takes the config uuid returned by the connect; the ipUuid in the reply names
        // the new server.
        val switched = MelmezaSDK.consumerSwitchWireGuard(ConsumerApiServer.VLESS_SERVER_UUID, wg.configUuid).getOrThrow()
        assertEquals(ConsumerApiServer.VLESS_SERVER_UUID, switched.ipUuid)
        // Disconnects with the switched config's uuid, not the one from the first connect.
        assertTrue(MelmezaSDK.consumerDisconnectWireGuard(switched.configUuid).getOrThrow().disconnected)
        val singbox = MelmezaSDK.consumerConnectWithSingbox(ConsumerApiServer.VLESS_SERVER_UUID, "vless-singbox").getOrThrow()
        // The sing-box config must equal the config cached by DataUtils for that server during the
        // login.
        assertEquals(DataUtils.getPrivateServer(ConsumerApiServer.VLESS_SERVER_UUID)?.config, singbox.config)

        // Removing the account ends the session on both sides.
        assertTrue(MelmezaSDK.consumerRemoveAccount().isSuccess)
        assertEquals("", UserDefaults().getAccessToken())
        assertFalse(server.accounts.containsKey(BuildConfig.PIN_USERNAME_PREFIX + ConsumerApiServer.VALID_KEY))
    }

    /**
     * Expression body with runBlocking, as in otherConsumerCallsReturnWhatTheServerSent.
     */
    @Test
    fun errorBodiesAndLostNetworkReachTheCaller() = runBlocking {
        // Error messages of the body are flattened into the failure.
        assertEquals("The access key is invalid", login(ConsumerApiServer.WRONG_KEY).exceptionOrNull()?.message)
        // The three error messages are joined in order with ". " between them.
        val signUp = MelmezaSDK.consumerSignUp(EMAIL_USER, "x", "wrong-plan")
        assertEquals(
            "The username has already been taken. The password must be at least 6 characters. " +
                "The selected subscription plan id is invalid",
            signUp.exceptionOrNull()?.message
        )
        assertEquals("The verification code is invalid", MelmezaSDK.consumerVerifyForgotPasswordOtp(EMAIL_USER, "000000").exceptionOrNull()?.message)
        // Without error messages the body's message is used.
        login().getOrThrow()
        // The stub knows no bonus 99, and its message field is what reaches the caller.
        assertEquals("Bonus not found", MelmezaSDK.consumerClaimBonus(99).exceptionOrNull()?.message)
        // A success without data (the logout reply has none) fails instead of throwing.
        UserDefaults().setReferSubmitURL(ConsumerApiServer.enc(server.url(ConsumerApiServer.P_LOGOUT)))
        assertTrue(MelmezaSDK.consumerApplyReferralBonus(ConsumerApiServer.REFER_CODE).isFailure)
        // Forces the stub's reply status; the "Service unavailable" message from the body reaches
        // the caller.
        server.forcedStatus = 503
        assertEquals("Service unavailable", MelmezaSDK.consumerGetBonuses().exceptionOrNull()?.message)

        // No network: a connection refused reaches the caller as ConsumerNetworkException.
        server.stop()
        val offline = MelmezaSDK.consumerGetProfile().exceptionOrNull()
        assertTrue(offline is ConsumerNetworkException)
        // The exception carries a fixed message rather than the socket error text.
        assertEquals("Network error. Please check your connection.", offline?.message)
        // The login path maps a refused connection to the same exception type.
        assertTrue(login().exceptionOrNull() is ConsumerNetworkException)
    }

    @Test
    fun serverListBecomesVpnServersAndGroups() {
        login().getOrThrow()
        // The raw response cached at login; the !! holds because the login just succeeded.
        val consumerServers = UserDefaults().getTypeAuthResponse()!!.data!!.servers
        // Converts the servers in order; 7 of the 9 remain, as in the login test.
        val vpnServers = consumerServers.toVpnServerList()
        val vless = vpnServers.first { it.ipUuid == ConsumerApiServer.VLESS_SERVER_UUID }
        assertEquals(8, vless.type)
        assertEquals("SG", vless.countryCode)
        assertEquals(1, vless.isFastServer)
        assertEquals(1, vless.isOnlineStream)
        // One type per server, in list order, from 8 to 13 and then 8 again.
        assertEquals(listOf(8, 9, 10, 11, 12, 13, 8), vpnServers.map { it.type })

        // The four category groups come before the country groups.
        val groups = vpnServers.toCountryGroups()
        assertEquals(
            listOf("Free", "Fast", "Gaming", "Adblock", "SG", "DE", "JP", "US", "NL", "FR"),
            groups.map { it.countryCode }
        )
        // The SG group holds both Singapore servers, while the first group, "Free", holds only
        // Singapore 2.
        assertEquals(listOf("Singapore 1", "Singapore 2"), groups.first { it.countryCode == "SG" }.servers.map { it.ipName })
        assertEquals(listOf("Singapore 2"), groups.first().servers.map { it.ipName })

        // The cached list gives back the full server, config included, by its ipUuid.
        val cached = DataUtils.getPrivateServer(ConsumerApiServer.BAD_SERVER_UUID)
        assertEquals(ConsumerApiServer.BAD_CONFIG, cached?.config)
        // An unknown id gives null instead of throwing.
        assertEquals(null, DataUtils.getPrivateServer("no-such-server"))
    }
}
