/*
 * The app's first jobs, each run through MainActivity under Robolectric against the consumer-API
 * stub server and its white-label document (stubs.StubEnvironment), reading the screen's text.
 */
package com.evreno.vpn

import android.app.Activity
import android.provider.Settings
import com.evreno.vpn.core.data.AppPreferences
import com.evreno.vpn.core.util.DateFormatter
import com.evreno.vpn.feature.support.SupportChatActivity
import com.lornenex.singbox.ShadowTunBuilder
import com.lornenex.singbox.ShadowTunFd
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVpnService
import stubs.ConsumerApiServer
import stubs.StubEnvironment

/**
 * Every test in the class runs with ShadowTunBuilder and ShadowTunFd installed in place of the
 * classes they shadow, so a connect under test never reaches a real tun device.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowTunBuilder::class, ShadowTunFd::class])
class AppJobsTest {
    /**
     * A fresh stub environment is started for each test and closed in tearDown; tests read its
     * server's accounts and request log, and one test stops the server partway through.
     */
    private lateinit var env: StubEnvironment

    /**
     * The animator scale is set and the stub environment started before any activity is launched,
     * since launch() runs the whole setup of MainActivity at once.
     */
    @Before fun setUp() {
        withInternet()
        // Infinite animations (splash bar, power-button rings) would keep the paused main looper busy.
        Settings.Global.putFloat(RuntimeEnvironment.getApplication().contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        env = StubEnvironment.start()
        startManifestProviders()
    }

    @After fun tearDown() {
        // Compose's main dispatcher is process-wide: a frame still pending when the looper is reset
        // would keep the next test's effects from running, so the screens are torn down first.
        launched.filterNot { it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
        // Runs the main looper briefly after the destroys so the work they queued finishes before
        // the VPN service is stopped and the stub server closed.
        idleMain(100)
        stopVpnService()
        env.close()
    }

    /**
     * Every controller made by launch() is kept here for tearDown; a test that destroys one
     * itself, as the restart test does, is skipped there by the isDestroyed filter.
     */
    private val launched = mutableListOf<ActivityController<MainActivity>>()

    /**
     * setup() takes the activity through create, start and resume, so the splash is already
     * showing when the controller is returned.
     */
    private fun launch(): ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java).setup().also { launched += it }

    /**
     * The extra args are spread into getString as format arguments, as in version_label with
     * BuildConfig.VERSION_NAME.
     */
    private fun Activity.str(id: Int, vararg args: Any) = getString(id, *args)

    /**
     * Waits for the login title before typing, so it can be called straight after launch while the
     * splash is still up; on a login screen already shown the wait passes at once.
     */
    private fun Activity.logIn(key: String) {
        waitFor("login screen") { hasText(str(R.string.login_title)) }
        type(key)
        click(str(R.string.login_connect))
    }

    /**
     * Home is recognised by the expiry label, which the login screen does not show.
     */
    private fun Activity.onHome() = hasText(str(R.string.expiry))

    /** Turns down the VPN consent that a login's auto-connect asks for. */
    private fun declineConsent(activity: Activity) {
        // Gives the login's auto-connect time to ask for consent; if no activity was started for a
        // result by then, nothing is turned down.
        idleMain(500)
        shadowOf(activity).nextStartedActivityForResult?.let {
            shadowOf(activity).receiveResult(it.intent, Activity.RESULT_CANCELED, null)
        }
    }

    /** Logs in and turns down the VPN consent that the login's auto-connect asks for. */
    private fun loggedInHome(key: String = ConsumerApiServer.VALID_KEY): MainActivity {
        val activity = launch().get()
        activity.logIn(key)
        activity.waitFor("home") { activity.onHome() }
        declineConsent(activity)
        // Waits for the connect title so every caller starts from a home screen that is not
        // connected.
        activity.waitFor("not connected") { activity.hasText(activity.str(R.string.home_connect_title)) }
        return activity
    }

    @Test
    fun freshStartShowsSplashThenLogin() {
        val activity = launch().get()
        // The splash: its version label, no login form yet.
        activity.waitFor("splash") { activity.hasText(activity.str(R.string.version_label, BuildConfig.VERSION_NAME)) }
        // While the version label shows, the login form must not be there yet.
        assertFalse(activity.hasText(activity.str(R.string.login_title)))
        activity.waitFor("login screen") { activity.hasText(activity.str(R.string.login_title)) }
    }

    @Test
    fun restartWithStoredSessionOpensHome() {
        val first = launch()
        first.get().logIn(ConsumerApiServer.VALID_KEY)
        first.get().waitFor("home") { first.get().onHome() }
        // The first screen is fully destroyed, so the second launch can only reach home through
        // the stored session.
        first.pause().stop().destroy()

        val activity = launch().get()
        activity.waitFor("home after restart") { activity.onHome() }
        assertFalse(activity.hasText(activity.str(R.string.login_title)))
    }

    @Test
    fun accessKeyLoginShowsErrorsThenReachesHome() {
        val activity = launch().get()
        activity.logIn("")
        // No waitFor here: an empty key is refused on the spot, without a server round trip.
        assertTrue(activity.hasText(activity.str(R.string.login_error_empty)))
        // The support link only appears after the server turns a key down, so it must be absent
        // for the empty-key error.
        assertFalse(activity.hasText(activity.str(R.string.login_get_support)))

        activity.logIn(ConsumerApiServer.WRONG_KEY)
        activity.waitFor("login error") { activity.hasText(activity.str(R.string.login_get_support)) }
        assertTrue(activity.hasText(activity.str(R.string.login_title)))

        activity.logIn(ConsumerApiServer.VALID_KEY)
        activity.waitFor("home") { activity.onHome() }
        assertTrue(AppPreferences(activity).loadServerList().isNotEmpty())
        // The expected expiry is taken from the stub account holding VALID_KEY and formatted the
        // way the screen formats it.
        val expireAt = env.server.accounts.values.first { it.password == ConsumerApiServer.VALID_KEY }.subscription.expireAt
        assertTrue(activity.hasText(DateFormatter.formatExpiryDate(expireAt)))
        declineConsent(activity)
    }

    @Test
    fun qrScanThatCannotRunShowsScanFailed() {
        val activity = launch().get()
        activity.waitFor("login screen") { activity.hasText(activity.str(R.string.login_title)) }
        // Under Robolectric the scanner cannot start, so the only visible result is the
        // scan_failed toast.
        activity.click(activity.str(R.string.cd_scan_qr))
        activity.waitFor("scan_failed toast") { ShadowToast.getTextOfLatestToast() == activity.str(R.string.scan_failed) }
    }

    @Test
    fun getSupportAfterFailedLoginOpensSupportChat() {
        val activity = launch().get()
        activity.logIn(ConsumerApiServer.WRONG_KEY)
        activity.waitFor("login error") { activity.hasText(activity.str(R.string.login_get_support)) }
        activity.click(activity.str(R.string.login_get_support))
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(SupportChatActivity::class.java.name, started.component?.className)
    }

    @Test
    fun powerButtonConnectsAfterConsentThenDisconnects() {
        val activity = loggedInHome()
        activity.click(activity.str(R.string.cd_connect))
        // The first connect asks for VPN consent through an activity started for a result; the
        // test then answers it with RESULT_OK.
        val consent = shadowOf(activity).nextStartedActivityForResult
        assertNotNull(consent)
        // With a null prepare result, later VpnService.prepare calls report consent as already
        // given, so the connect goes on without a second request.
        ShadowVpnService.setPrepareResult(null)
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, null)
        activity.waitFor("connected") { activity.hasText(activity.str(R.string.home_connected_title)) }
        activity.waitFor("session time and speed") {
            activity.hasText(activity.str(R.string.session_time)) && activity.hasText(activity.str(R.string.download_speed))
        }
        activity.click(activity.str(R.string.cd_disconnect))
        activity.waitFor("disconnected") { activity.hasText(activity.str(R.string.home_connect_title)) }
    }

    @Test
    fun expiredAccountIsRefusedWithAccountExpired() {
        // An expired key still logs in and reaches home; the refusal comes only when connecting.
        val activity = loggedInHome(ConsumerApiServer.EXPIRED_KEY)
        activity.click(activity.str(R.string.cd_connect))
        activity.waitFor("expiry toast") { ShadowToast.getTextOfLatestToast() == activity.str(R.string.account_expired) }
        // After the refusal the home screen stays in its not-connected state.
        assertTrue(activity.hasText(activity.str(R.string.home_connect_title)))
    }

    @Test
    fun autoConnectAfterLoginWhenSwitchedOn() {
        val activity = launch().get()
        activity.waitFor("login screen") { activity.hasText(activity.str(R.string.login_title)) }
        // Auto-connect is on by default (VpnSettings).
        ShadowVpnService.setPrepareResult(null)
        activity.logIn(ConsumerApiServer.VALID_KEY)
        activity.waitFor("auto-connected") { activity.hasText(activity.str(R.string.home_connected_title)) }
        assertTrue(AppPreferences(activity).loadSettings().autoConnect)
    }

    @Test
    fun refreshPillSyncsTheServerList() {
        val activity = loggedInHome()
        // The request count before the click is the baseline that shows the sync reached the
        // server.
        val before = env.server.requests.size
        activity.click(activity.str(R.string.cd_refresh))
        // Checked right after the click, before waiting, because the in-progress text is replaced
        // once the sync finishes.
        assertTrue(activity.hasText(activity.str(R.string.sync_in_progress)))
        activity.waitFor("synced") { activity.hasText(activity.str(R.string.sync_done)) }
        assertTrue(env.server.requests.size > before)
    }

    @Test
    fun failedHealthCheckSwitchesServerThenReportsAllFailed() {
        val activity = loggedInHome()
        ShadowVpnService.setPrepareResult(null)
        activity.click(activity.str(R.string.cd_connect))
        activity.waitFor("connected") { activity.hasText(activity.str(R.string.home_connected_title)) }
        // The position connected first; a change of it shows the health check moved to another
        // server.
        val first = AppPreferences(activity).selectedServerPosition
        // No API through the tunnel and no engine delay test: every check fails.
        env.server.stop()
        activity.waitFor("switch to the next server") { AppPreferences(activity).selectedServerPosition != first }
        // The long timeout leaves room for the check to fail on each server in the list before
        // all_servers_failed is shown.
        activity.waitFor("all servers failed", timeoutMs = 60_000) {
            ShadowToast.getTextOfLatestToast() == activity.str(R.string.all_servers_failed)
        }
        activity.waitFor("disconnected") { activity.hasText(activity.str(R.string.home_connect_title)) }
    }
}
