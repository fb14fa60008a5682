/*
 * AccountViewModel through MelmezaSDK against the consumer API stub server: sign-up with OTP
 * verification and resend, password recovery and reset, account deletion, and the offline refusal.
 */
package com.evreno.vpn.feature.account

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import com.evreno.vpn.BuildConfig
import com.lornenex.singbox.ShadowTunBuilder
import com.lornenex.singbox.ShadowTunFd
import com.lornenex.singbox.bg.VPNService
import com.lornenex.singbox.constant.Status
import com.lornenex.singbox.startInitializers
import com.melmeza.vpnsdk.MelmezaSDK
import com.melmeza.vpnsdk.util.UserDefaults
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowVpnService
import stubs.ConsumerApiServer
import stubs.ConsumerApiServer.Companion.EMAIL_USER
import stubs.ConsumerApiServer.Companion.OTP
import stubs.StubEnvironment

/**
 * Each test gets its own stub server and a new AccountViewModel. The config is loaded and the
 * network is given internet before the view model is built.
 */
@RunWith(RobolectricTestRunner::class)
class AccountViewModelTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()
    private lateinit var env: StubEnvironment
    private lateinit var vm: AccountViewModel
    /**
     * Only the tunnel test creates a service controller. In the other tests it stays null and
     * tearDown skips it.
     */
    private var service: ServiceController<VPNService>? = null

    @Before
    fun setUp() {
        env = StubEnvironment.start()
        env.loadConfig(app)
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        // offlineIsRefusedBeforeAnyRequest later clears the active network altogether, which takes
        // away this capability too.
        shadowOf(cm.getNetworkCapabilities(cm.activeNetwork)).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        vm = AccountViewModel(app)
    }

    @After
    fun tearDown() {
        service?.destroy()
        env.close()
    }

    /** Runs the main looper until [flag] drops; the SDK's calls answer on OkHttp's threads. */
    private fun awaitDone(flag: MutableStateFlow<Boolean> = vm.isLoading) {
        // Real time bounds the wait, because answers arrive on other threads. idle() runs the
        // main-thread work those threads have posted, and the 5 ms sleep lets them make progress
        // between rounds.
        val end = System.currentTimeMillis() + 10_000
        while (flag.value) {
            check(System.currentTimeMillis() < end) { "no answer within 10 s" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    @Test
    fun signUpThenVerifyOtpAndResend() {
        vm.signUp("new@stub.test", "Secret123")
        awaitDone()
        // The stub server keys accounts by email. The new account's uuid must reach both the view
        // model and the stored preferences.
        val account = env.server.accounts.getValue("new@stub.test")
        assertEquals(account.uuid, vm.pendingSubscriberUuid.value)
        assertEquals(account.uuid, UserDefaults().getSubscriberUuid())

        // A wrong code first: the message holds the server's error and otpVerified stays false.
        // The stub's OTP then clears the message and marks the account verified on the server.
        vm.verifyOtp("000000")
        awaitDone()
        assertEquals("The verification code is invalid", vm.message.value)
        assertFalse(vm.otpVerified.value)

        vm.verifyOtp(OTP)
        awaitDone()
        assertTrue(vm.otpVerified.value)
        assertNull(vm.message.value)
        assertEquals("verified", account.verificationStatus)

        vm.resendVerification()
        // Resend reports progress through isResendLoading, not isLoading, so that is the flag
        // awaited here.
        awaitDone(vm.isResendLoading)
        assertTrue(vm.resendSuccess.value)
    }

    @Test
    fun forgotPasswordVerifyCodeAndReset() {
        // An unknown address gets the server's not-found text; the known stub user then gets the
        // sent message.
        vm.forgotPassword("nobody@stub.test")
        awaitDone()
        assertEquals("We can't find a user with that username", vm.message.value)

        vm.forgotPassword(EMAIL_USER)
        awaitDone()
        assertEquals("Password reset code sent to $EMAIL_USER", vm.message.value)

        vm.verifyForgotPasswordCode(EMAIL_USER, OTP)
        awaitDone()
        assertTrue(vm.otpVerified.value)

        // The reset reuses the OTP verified just above. The stub server's stored password shows
        // whether the change went through.
        vm.resetPassword(EMAIL_USER, OTP, "NewSecret1")
        awaitDone()
        assertTrue(vm.passwordResetSuccess.value)
        assertEquals("NewSecret1", env.server.accounts.getValue(EMAIL_USER).password)
    }

    @Test
    @Config(shadows = [ShadowTunBuilder::class, ShadowTunFd::class])
    fun deleteAccountStopsTunnelAndLogsOut() {
        // The status starts at Stopped, and a null prepare result means VPN consent is already
        // granted, so startConnect reaches the service without a consent screen.
        VPNService.status.value = Status.Stopped
        ShadowVpnService.setPrepareResult(null)
        startInitializers()
        val key = ConsumerApiServer.VALID_KEY
        val servers = env.login(key).getOrThrow().serverList
        // The exclusion list is set before init(), which starts the SDK with no packages excluded.
        MelmezaSDK.disAllowedSplitTunnelPackages = arrayListOf()
        MelmezaSDK.init()
        MelmezaSDK.startConnect(servers.first { it.ipName == "Singapore 1" })
        awaitTunnel { MelmezaSDK.isVpnConnected() }
        assertTrue(MelmezaSDK.isLoggedIn())

        vm.deleteAccount()
        // The wait ends only when the view model reports the deletion and the service has stopped,
        // so the checks below see the tunnel fully down.
        awaitTunnel { vm.accountDeleted.value && VPNService.status.value == Status.Stopped }
        assertFalse(MelmezaSDK.isVpnConnected())
        assertFalse(MelmezaSDK.isLoggedIn())
        // The server stores the key's account under BuildConfig.PIN_USERNAME_PREFIX plus the key,
        // and that entry must be gone.
        assertFalse(BuildConfig.PIN_USERNAME_PREFIX + key in env.server.accounts)
        assertEquals("", UserDefaults().getAccessToken())
    }

    /** Like [awaitDone], handing VPNService the intents the code starts it with, as the system would. */
    private fun awaitTunnel(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        // Each round drains every queued started-service intent and skips those meant for other
        // services. The first VPNService intent builds and creates the service. Later ones are
        // delivered to the same controller as new start commands.
        while (!done()) {
            check(System.currentTimeMillis() < end) { "tunnel did not settle within 15 s" }
            while (true) {
                val intent = shadowOf(app).nextStartedService ?: break
                if (intent.component?.className != VPNService::class.java.name) continue
                service = service?.withIntent(intent)?.startCommand(0, 1)
                    ?: Robolectric.buildService(VPNService::class.java, intent).create().startCommand(0, 1)
            }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    @Test
    fun offlineIsRefusedBeforeAnyRequest() {
        // With no active network info the refusal happens synchronously. The message is set and
        // isLoading is false straight after the call, with no looper run, and the stub recorded no
        // register request.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)!!).setActiveNetworkInfo(null)
        vm.signUp("new@stub.test", "Secret123")
        assertEquals("Network error. Please check your connection.", vm.message.value)
        assertFalse(vm.isLoading.value)
        assertTrue(env.server.requestsTo(ConsumerApiServer.P_REGISTER).isEmpty())
    }
}
