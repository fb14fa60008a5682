/*
 * Drives the home menu of MainActivity under Robolectric against the stub consumer backend.
 * openMenu starts the stub server, the manifest providers and the activity, grants VPN consent and
 * logs in with the valid key. Each test then clicks, long-clicks or drags Compose semantics nodes
 * and checks preferences, SDK flags, started intents and screen text. Nodes come from the
 * activity's Compose root, plus a showing dialog's root, after forced layout. Every action is
 * followed by a 500 ms looper idle. waitFor mixes looper time, real sleeps and service-intent
 * delivery, so work on other threads can land.
 */
package com.evreno.vpn.feature.home

import android.content.ClipboardManager
import android.content.Intent
import android.content.res.Configuration
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.InputDevice
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import com.evreno.vpn.AppViewModel
import com.evreno.vpn.ConnectionViewModel
import com.evreno.vpn.MainActivity
import com.evreno.vpn.R
import com.evreno.vpn.deliverServiceIntents
import com.evreno.vpn.startManifestProviders
import com.evreno.vpn.stopVpnService
import com.evreno.vpn.withInternet
import com.lornenex.singbox.ShadowTunBuilder
import com.lornenex.singbox.ShadowTunFd
import com.evreno.vpn.core.data.AppPreferences
import com.evreno.vpn.core.data.AppScreen
import com.evreno.vpn.core.data.ConnectionMode
import com.evreno.vpn.feature.support.SupportChatActivity
import com.melmeza.vpnsdk.MelmezaSDK
import com.melmeza.vpnsdk.model.VPNStatus
import com.melmeza.vpnsdk.quality.QualityEvent
import com.melmeza.vpnsdk.quality.ServerQuality
import com.melmeza.vpnsdk.util.UserDefaults
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowVpnService
import stubs.ConsumerApiServer
import stubs.StubEnvironment
import java.time.Duration
import java.util.Locale

/** The menu's jobs, driven through MainActivity's Compose tree against the stub backend. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowTunBuilder::class, ShadowTunFd::class])
class MenuSheetTest {
    /**
     * This is nullable because only openMenu creates it. tearDown closes it only when a test got
     * that far.
     */
    private var env: StubEnvironment? = null
    private lateinit var controller: ActivityController<MainActivity>
    private val activity get() = controller.get()
    /**
     * It is looked up on every access rather than cached, so it follows whichever activity the
     * controller holds after a configuration change.
     */
    private val vm get() = ViewModelProvider(activity)[AppViewModel::class.java]
    private val connection get() = ViewModelProvider(activity)[ConnectionViewModel::class.java]
    private fun str(id: Int, vararg args: Any) = activity.getString(id, *args)

    @After
    fun tearDown() {
        // The service goes first. The activity lifecycle runs only if openMenu built the
        // controller.
        stopVpnService()
        if (::controller.isInitialized) controller.pause().stop().destroy()
        // Runs the frame the closed screen left queued: Compose's UI dispatcher would otherwise
        // wait for it in the next test, whose looper starts empty, and never run again.
        settle()
        env?.close()
    }

    @Test
    fun menuClosesByCloseButtonBackdropAndBack() {
        openMenu()
        click(desc(R.string.cd_close))
        assertFalse(menuShown())
        reopen()
        click(desc(R.string.cd_close_menu))
        assertFalse(menuShown())
        reopen()
        activity.onBackPressedDispatcher.onBackPressed()
        settle()
        assertFalse(menuShown())
        // A short drag snaps back. (A long drag can't be checked here: Robolectric delivers every
        // other move of an offset-then-draggable node as no movement, so it only travels halfway.)
        reopen()
        // Drags 40 dp down from the centre of the menu title.
        dragDown(node(text(R.string.menu_title)), 40f)
        assertTrue(menuShown())
    }

    @Test
    fun connectionModeIsStoredAndReconnectsWhenConnected() {
        openMenu()
        // The login's auto-connect must have finished, so that the mode change below happens while
        // connected.
        waitFor { connection.vpnStatus.value == VPNStatus.Connected }
        click(text(R.string.mode_global))
        // One tap on Global stores it in the app settings and also as the SDK's sing-box mode.
        assertEquals(ConnectionMode.Global, AppPreferences(activity).loadSettings().connectionMode)
        assertEquals("global", UserDefaults().getSingBoxConnectionMode())
        // The tunnel comes back Connected after the change, and the subtitle then shows the global
        // text.
        waitFor { connection.vpnStatus.value == VPNStatus.Connected }
        assertShown(str(R.string.mode_sub_global))
        click(text(R.string.mode_global))
        // A second tap on the same row switches the SDK mode back to smart.
        assertEquals("smart", UserDefaults().getSingBoxConnectionMode())
    }

    @Test
    fun languageSwitchChangesTheAppTexts() {
        openMenu()
        // The language option is found by its content description. The choice is stored as zh-CN
        // both in app preferences and in AppCompat's application locales.
        click(desc(R.string.language_chinese))
        assertEquals("zh-CN", AppPreferences(activity).languageTag)
        assertEquals("zh-CN", AppCompatDelegate.getApplicationLocales().toLanguageTags())
        // The system hands the new locale to the activity as a configuration change.
        controller.configurationChange(Configuration(activity.resources.configuration).apply { setLocale(Locale.SIMPLIFIED_CHINESE) })
        settle()
        assertShown("菜单")
        click(desc(R.string.language_english))
        controller.configurationChange(Configuration(activity.resources.configuration).apply { setLocale(Locale.ENGLISH) })
        settle()
        assertShown("Menu")
        // Switching back to English stores "en".
        assertEquals("en", AppPreferences(activity).languageTag)
    }

    @Test
    fun serverQualitySwitchTurnsReportingOffAndOn() {
        openMenu()
        // This is a lambda, so each call finds the row again after recomposition. The SDK flag
        // flips with every click, and the subtitle follows it.
        val row = { node(text(R.string.quality_title)) }
        assertTrue(MelmezaSDK.isServerQualityEnabled)
        click(row())
        assertFalse(MelmezaSDK.isServerQualityEnabled)
        assertShown(str(R.string.quality_sub_off))
        click(row())
        assertTrue(MelmezaSDK.isServerQualityEnabled)
        assertShown(str(R.string.quality_sub_on))
    }

    @Test
    fun autoConnectSwitchIsStoredAndAnnouncesItsState() {
        openMenu()
        // Climbs from the label to its nearest clickable ancestor. The accessibility state of that
        // node is what gets compared.
        val row = { node(text(R.string.login_auto_connect)).up(SemanticsActions.OnClick) }
        val announcedOn = stateDescription(row())
        click(row())
        // One click stores auto-connect as off, and the announced state must then differ from the
        // one read before the click.
        assertFalse(AppPreferences(activity).loadSettings().autoConnect)
        assertNotEquals(announcedOn, stateDescription(row()))
    }

    @Test
    fun healthLogFiltersClearsAndReturnsToTheMenu() {
        openMenu()
        @Suppress("UNCHECKED_CAST")
        val events = ServerQuality::class.java.getDeclaredField("_events").apply { isAccessible = true }
            .get(null) as MutableStateFlow<List<QualityEvent>>
        val now = System.currentTimeMillis()
        // Two equal events in the same millisecond each get their own row.
        val sent = QualityEvent(now - 2000, QualityEvent.Kind.UPLOAD, QualityEvent.Status.SUCCESS, "Batch sent")
        events.value = listOf(
            sent,
            sent,
            QualityEvent(now - 1000, QualityEvent.Kind.REPORT, QualityEvent.Status.FAILED, "Report failed"),
        )
        // A long click on the quality row, not a plain click, opens the log screen.
        longClick(node(text(R.string.quality_title)))
        assertEquals(AppScreen.QualityLog, vm.currentScreen.value)
        assertShown("Batch sent")
        assertShown("Report failed")
        click(text(R.string.health_log_filter_uploads))
        // The uploads filter keeps both UPLOAD rows and hides the REPORT one. The config filter
        // then matches nothing, so it shows the empty-filter text.
        assertEquals(2, nodes().count { "Batch sent" in it.texts })
        assertFalse(shown("Report failed"))
        click(text(R.string.health_log_filter_config))
        assertShown(str(R.string.health_log_empty_filter))
        click(text(R.string.health_log_clear))
        assertShown(str(R.string.health_log_clear_title))
        // The dialog's confirm button comes after the screen's own Clear.
        click(text(R.string.health_log_clear))
        // Confirming empties the shared event flow itself, not just the screen.
        assertTrue(ServerQuality.events.value.isEmpty())
        assertShown(str(R.string.health_log_empty))
        // Closing the log returns to Home with the menu still open.
        click(desc(R.string.cd_close))
        assertEquals(AppScreen.Home, vm.currentScreen.value)
        assertTrue(menuShown())
    }

    @Test
    fun copyCredentialFillsTheClipboardAndShowsThePill() {
        openMenu()
        click(text(R.string.menu_copy_credential))
        // The clip's first item must hold the formatted credential text with the valid key.
        val clip = activity.getSystemService(ClipboardManager::class.java)!!.primaryClip!!
        assertEquals(str(R.string.credential_text, ConsumerApiServer.VALID_KEY), clip.getItemAt(0).text)
        assertShown(str(R.string.credential_copied))
        // The pill's delay runs on Compose's UI dispatcher, which has no delay of its own, so it
        // waits real time rather than the looper's clock.
        Thread.sleep(2_500)
        // After the real-time wait, a looper settle lets the recomposition hide the pill.
        settle()
        assertFalse(shown(str(R.string.credential_copied)))
    }

    @Test
    fun mailCredentialSendsAMail() {
        openMenu()
        // Called here only to drain the queue, so that last() below is the intent this click
        // started.
        startedIntents()
        click(text(R.string.menu_mail_credential))
        val chooser = startedIntents().last()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("message/rfc822", send.type)
        assertEquals(str(R.string.credential_mail_subject), send.getStringExtra(Intent.EXTRA_SUBJECT))
        // The body gets the key and the expiry text the view model shows, in that order.
        assertEquals(str(R.string.credential_mail_body, ConsumerApiServer.VALID_KEY, vm.expiryText.value), send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun liveChatRowOpensTheSupportChat() {
        openMenu()
        startedIntents()
        click(text(R.string.live_chat_title))
        val chat = startedIntents().last()
        assertEquals(SupportChatActivity::class.java.name, chat.component?.className)
        // Every extra is read as a string without naming keys. The test needs one extra containing
        // the live-chat path and one equal to the stub's support address.
        val extras = chat.extras!!.keySet().map { chat.extras!!.getString(it) }
        assertTrue(extras.toString(), extras.any { it != null && it.contains("/live-chat") })
        assertTrue(extras.contains("support@stub.test"))
    }

    @Test
    fun legalPagesOpenTheConfiguredUrlsInTheBrowser() {
        openMenu()
        // Each page maps to the path the stub server serves. The browser intent must carry exactly
        // that URL, and the menu must close.
        val paths = mapOf(
            AppViewModel.LegalPage.Faq to "legal/faq", AppViewModel.LegalPage.About to "legal/about",
            AppViewModel.LegalPage.Privacy to "legal/privacy", AppViewModel.LegalPage.Terms to "legal/terms",
            AppViewModel.LegalPage.Disclaimer to "legal/disclaimer",
        )
        for ((page, path) in paths) {
            // Opening a page closes the menu, so it is reopened before each page after the first.
            if (!menuShown()) reopen()
            startedIntents()
            click(text(page.title))
            val view = startedIntents().last()
            assertEquals(Intent.ACTION_VIEW, view.action)
            assertEquals(env!!.server.url(path), view.dataString)
            assertFalse(menuShown())
        }
    }

    @Test
    fun legalPagesWithoutUrlsShowTheBundledPages() {
        // Every legal URL field is overridden in the stub config. Each page then opens in the
        // in-app web screen on its bundled asset, and back returns to Home.
        openMenu(AppViewModel.LegalPage.entries.associate { it.urlField to "" })
        for (page in AppViewModel.LegalPage.entries) {
            if (!menuShown()) reopen()
            click(text(page.title))
            assertEquals(AppScreen.Web(str(page.title), "file:///android_asset/${page.asset}"), vm.currentScreen.value)
            // The first WebView in the window must have loaded the same asset URL that the screen
            // state names.
            assertEquals("file:///android_asset/${page.asset}", shadowOf(views(activity.window.decorView).filterIsInstance<WebView>().first()).lastLoadedUrl)
            activity.onBackPressedDispatcher.onBackPressed()
            settle()
            assertEquals(AppScreen.Home, vm.currentScreen.value)
        }
    }

    @Test
    fun logoutStopsTheTunnelTellsTheServerAndShowsLogin() {
        openMenu()
        // Logout is checked while connected. The server must receive the logout request and the
        // tunnel must reach Disconnected, and only then are the screen and the stored login state
        // checked.
        waitFor { connection.vpnStatus.value == VPNStatus.Connected }
        click(text(R.string.menu_logout))
        waitFor { env!!.server.requestsTo(ConsumerApiServer.P_LOGOUT).isNotEmpty() }
        waitFor { connection.vpnStatus.value == VPNStatus.Disconnected }
        assertEquals(AppScreen.Login, vm.currentScreen.value)
        assertFalse(MelmezaSDK.isLoggedIn())
        assertFalse(AppPreferences(activity).isLoggedIn)
    }

    // ── Helpers ──

    private val AppViewModel.LegalPage.urlField
        get() = when (this) {
            // Names of the URL fields in the stub config; only the overrides in
            // legalPagesWithoutUrlsShowTheBundledPages use them.
            AppViewModel.LegalPage.Faq -> "faq_url"
            AppViewModel.LegalPage.About -> "about_url"
            AppViewModel.LegalPage.Privacy -> "privacy_url"
            AppViewModel.LegalPage.Terms -> "term_url"
            AppViewModel.LegalPage.Disclaimer -> "disclaimer_url"
        }

    /** Starts the app on the stub backend, logs in with the valid key and opens the menu. */
    private fun openMenu(extraFields: Map<String, Any> = emptyMap()) {
        // extraFields go to the stub's config document, for example the blanked legal URLs.
        env = StubEnvironment.start(extraFields)
        withInternet()
        startManifestProviders()
        // Animations off: the live chat row's endless pulse would keep the paused looper busy.
        Settings.Global.putFloat(RuntimeEnvironment.getApplication().contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        // VpnApplication leaves this to the device start under Robolectric.
        ServerQuality.ensureInitialized(RuntimeEnvironment.getApplication())
        // The user has already given the VPN consent, so the login's auto-connect goes through.
        ShadowVpnService.setPrepareResult(null)
        // setup() runs create through resume and visible; the splash leads to Login, which the
        // next wait relies on.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        waitFor { vm.currentScreen.value == AppScreen.Login }
        vm.login(ConsumerApiServer.VALID_KEY)
        // Logging in with the valid key lands on Home, and the menu is opened from there.
        waitFor { vm.currentScreen.value == AppScreen.Home }
        reopen()
    }

    private fun reopen() {
        // The menu is opened from the more-options button and must then show its title.
        click(desc(R.string.cd_more_options))
        assertTrue(menuShown())
    }

    private fun menuShown() = shown(str(R.string.menu_title))

    /**
     * Advances the paused main looper's clock by ms and runs whatever falls due. The 500 ms
     * default is what every click, long click and drag waits afterwards.
     */
    private fun settle(ms: Long = 500) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    }

    /**
     * Each round delivers queued service intents, advances the looper by 100 ms and sleeps 20 ms
     * of real time. The timeout message names the current screen and the auth error. Once the
     * condition holds, one more 500 ms settle lets the UI catch up.
     */
    private fun waitFor(timeoutMs: Long = 20_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out on ${vm.currentScreen.value}, ${vm.authError.value}" }
            deliverServiceIntents()
            settle(100)
            Thread.sleep(20)
        }
        settle()
    }

    /**
     * Pops Robolectric's started-activity queue until it is empty, so any call also clears it.
     * Tests call it before a click so that last() afterwards is that click's intent.
     */
    private fun startedIntents(): List<Intent> =
        generateSequence { shadowOf(activity).nextStartedActivity }.toList()

    private val SemanticsNode.texts
        get() = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }
    private val SemanticsNode.descriptions
        get() = config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
    private val SemanticsNode.role get() = config.getOrNull(SemanticsProperties.Role)

    private fun text(id: Int): (SemanticsNode) -> Boolean = { str(id) in it.texts }
    private fun desc(id: Int): (SemanticsNode) -> Boolean = { str(id) in it.descriptions }

    /**
     * A depth-first sequence of the view and every descendant.
     */
    private fun views(v: View): Sequence<View> = sequenceOf(v) +
        ((v as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { views(g.getChildAt(it)) } } ?: emptySequence())

    /** The activity's Compose root, then that of a showing dialog. */
    private fun roots(): List<RootForTest> {
        // Only the latest dialog, and only while it is showing; a dismissed dialog adds no root.
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        return listOfNotNull(activity.window.decorView, dialog?.window?.decorView)
            .mapNotNull { views(it).filterIsInstance<RootForTest>().firstOrNull() }
    }

    private fun nodes(): List<SemanticsNode> {
        val out = mutableListOf<SemanticsNode>()
        fun walk(n: SemanticsNode) { out += n; n.children.forEach(::walk) }
        // measureAndLayoutForTest runs before each walk, so the tree reflects the last state
        // change. The activity's nodes come first, then the dialog's.
        roots().forEach { it.measureAndLayoutForTest(); walk(it.semanticsOwner.unmergedRootSemanticsNode) }
        return out
    }

    /** The state a screen reader announces for [node]. */
    private fun stateDescription(node: SemanticsNode): CharSequence? =
        (roots().first() as View).accessibilityNodeProvider.createAccessibilityNodeInfo(node.id)!!.stateDescription

    private fun shown(text: String) = nodes().any { text in it.texts }
    private fun assertShown(text: String) = assertTrue("\"$text\" not shown", shown(text))

    /**
     * With lastOrNull, the last of several equal matches in tree order wins. Because of how
     * roots() orders them, a showing dialog's node beats the screen's, which is how the health
     * log's second Clear reaches the confirm button.
     */
    private fun node(match: (SemanticsNode) -> Boolean): SemanticsNode =
        nodes().lastOrNull(match) ?: error("no matching node in ${nodes().flatMap { it.texts + it.descriptions }}")

    /** The node itself or its nearest ancestor holding [action]. */
    private fun <T> SemanticsNode.up(action: androidx.compose.ui.semantics.SemanticsPropertyKey<T>): SemanticsNode =
        generateSequence(this) { it.parent }.first { it.config.contains(action) }

    private fun click(match: (SemanticsNode) -> Boolean) = click(node(match))

    private fun click(target: SemanticsNode) {
        // The click goes to the nearest ancestor that holds OnClick, so a label inside a row or
        // button can be the target.
        target.up(SemanticsActions.OnClick).config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }

    /**
     * Works like click, but climbs to the nearest ancestor that holds OnLongClick instead.
     */
    private fun longClick(target: SemanticsNode) {
        target.up(SemanticsActions.OnLongClick).config[SemanticsActions.OnLongClick].action!!.invoke()
        settle()
    }

    /** Drags from the node's centre down by [dp] in small steps, then lifts. */
    private fun dragDown(from: SemanticsNode, dp: Float) {
        val view = roots().first() as View
        val x = from.boundsInRoot.center.x
        val y = from.boundsInRoot.center.y
        // The offset is in pixels: 40 dp at density 2 gives 80 px, so each of the ten moves lands
        // 8 px further down.
        val dy = dp * activity.resources.displayMetrics.density
        val down = SystemClock.uptimeMillis()
        fun send(action: Int, step: Int) {
            // Every event shares the same down time. y + dy * step / 10 puts step 10 at the full
            // offset, and UP is sent at that same point.
            val e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y + dy * step / 10, 0)
            e.source = InputDevice.SOURCE_TOUCHSCREEN
            view.dispatchTouchEvent(e)
            e.recycle()
            // One 16 ms frame of looper time after each event lets the drag handlers run before
            // the next one.
            settle(16)
        }
        send(MotionEvent.ACTION_DOWN, 0)
        for (step in 1..10) send(MotionEvent.ACTION_MOVE, step)
        send(MotionEvent.ACTION_UP, 10)
        settle()
    }
}
