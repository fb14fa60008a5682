/*
 * Drives SupportChatActivity under Robolectric. Each test builds the launch intent with newIntent
 * from a live-chat URL (or none), a support address and a phone number, runs the activity to
 * resumed and then drains the paused main looper. The WebView is found by walking the decor view
 * tree. Its shadow supplies the last loaded URL, the WebViewClient (whose page-finished and error
 * callbacks are fired by hand) and the JavaScript bridge object. Compose content is checked and
 * clicked through ComposeNodes, and activities the screen starts are read back from the activity's
 * shadow.
 */
package com.evreno.vpn.feature.support

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.evreno.vpn.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The live-chat screen (page, close, fallbacks, no URL). */
@RunWith(RobolectricTestRunner::class)
class SupportChatActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * ComposeNodes only records Compose roots created after start, so it has to be started before
     * launch builds the activity.
     */
    @Before fun setUp() = ComposeNodes.start()
    @After fun tearDown() = ComposeNodes.stop()

    /**
     * The main looper is paused, so posted work such as state updates and recomposition runs only
     * when it is idled; each step that changes the screen is followed by this.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun launch(url: String?): SupportChatActivity {
        val intent = SupportChatActivity.newIntent(app, url, "support@stub.test", "+10000000000")
        // setup() takes the activity through create, start and resume. The idle afterwards lets
        // the first composition and posted work settle before any assertion.
        return Robolectric.buildActivity(SupportChatActivity::class.java, intent).setup().get().also { idle() }
    }

    /**
     * Depth-first search: returns this view if it is a WebView, else the first WebView among the
     * children in order, or null when there is none.
     */
    private fun View.webView(): WebView? = this as? WebView
        ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).webView() } }

    @Test
    fun pageLoadsWithUsernameAndClosesThroughTheBridge() {
        // Per the assertion below, the name goes into a username query parameter with "@" encoded
        // as "%40", after the existing show_close parameter.
        val url = LiveChatConfig.url("https://127.0.0.1/live-chat?show_close=1", "HR4722-a@b")!!
        val activity = launch(url)
        val web = activity.window.decorView.webView()!!
        assertEquals("https://127.0.0.1/live-chat?show_close=1&username=HR4722-a%40b", shadowOf(web).lastLoadedUrl)
        // The page brings its own close button: only the status strip above it, no header.
        assertFalse(ComposeNodes.has(app.getString(R.string.cd_close_chat)))
        assertTrue(ComposeNodes.has(app.getString(R.string.live_chat_connecting)))
        // Robolectric's WebView loads nothing, so the client's callback is called directly to act
        // as the page finishing.
        shadowOf(web).webViewClient.onPageFinished(web, url)
        idle()
        assertFalse(ComposeNodes.has(app.getString(R.string.live_chat_connecting)))

        // The bridge is looked up by its registered name, and close is called by reflection, the
        // way page script calls it by name.
        val bridge = shadowOf(web).getJavascriptInterface(LiveChatConfig.BRIDGE_NAME)
        bridge.javaClass.getMethod("close").invoke(bridge)
        idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun headerOffersWhatsAppAndMailAndErrorOffersRetry() {
        // Without show_close the screen draws its own header, which is where the WhatsApp, mail
        // and close actions are clicked below.
        val url = LiveChatConfig.url("https://127.0.0.1/live-chat", "HR4722-KEY")!!
        val activity = launch(url)
        ComposeNodes.click(app.getString(R.string.live_chat_whatsapp))
        val whatsApp = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, whatsApp.action)
        // The "+" of "+10000000000" is dropped in the wa.me link.
        assertEquals("https://wa.me/10000000000", whatsApp.dataString)

        val web = activity.window.decorView.webView()!!
        // A hand-made main-frame request and error are passed straight to the client, since no
        // real load can fail here.
        val request = object : WebResourceRequest {
            override fun getUrl() = android.net.Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        val error = object : WebResourceError() {
            override fun getErrorCode() = -2
            override fun getDescription() = "net::ERR_NAME_NOT_RESOLVED"
        }
        shadowOf(web).webViewClient.onReceivedError(web, request, error)
        idle()
        assertTrue(ComposeNodes.has(app.getString(R.string.live_chat_error_title)))
        // Header and error panel both offer mail; either sends to the support address.
        ComposeNodes.click(app.getString(R.string.live_chat_retry))
        idle()
        assertTrue(ComposeNodes.has(app.getString(R.string.live_chat_connecting)))
        // Retry shows the connecting strip again and reloads the same URL, not a new one.
        assertEquals(url, shadowOf(web).lastLoadedUrl)

        ComposeNodes.click(app.getString(R.string.live_chat_email_instead))
        val mail = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:support@stub.test", mail.dataString)
        assertEquals(app.getString(R.string.support_mail_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT))

        ComposeNodes.click(app.getString(R.string.cd_close_chat))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun withoutUrlSaysSupportIsUnavailable() {
        // With no URL the screen shows a toast and finishes at once, with nothing to load.
        val activity = launch(null)
        assertEquals(app.getString(R.string.support_unavailable), ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }
}
