/*
 * The support live-chat screen: SupportChatActivity shows the OmniChat page in a WebView under a
 * header (or, when the page brings its own close button, under a plain status bar strip), with
 * WhatsApp and email fallbacks; without a chat URL it only says support is unavailable.
 * Builds the support live-chat screen pieces in Compose: a blue header with a title, optional
 * WhatsApp and email buttons and a close button; a full-screen panel that shows either a
 * connecting spinner or an error with retry; a strip that paints the status bar area; and a
 * WebView extension that holds back loading a URL until the view has real height. Nullable
 * callbacks decide which contact buttons appear in both the header and the error panel. The header
 * and the strip use the same blue so the status bar and header read as one band.
 */
package com.evreno.vpn.feature.support

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import com.evreno.vpn.R
import com.evreno.vpn.core.designsystem.AceIcons
import com.evreno.vpn.core.designsystem.AceType

/**
 * Shared by ChatHeader and StatusBarStrip so the area behind the status bar matches the header.
 */
private val HeaderBlue = Color(0xFF4776EA)
private val ChatBlue = Color(0xFF3563E9)
private val ChatText = Color(0xFF1F2433)
private val ChatMuted = Color(0xFF6B7385)

@Composable
internal fun ChatHeader(onClose: () -> Unit, onEmail: (() -> Unit)?, onWhatsApp: (() -> Unit)?) {
    // Background comes before statusBarsPadding, so the blue also fills the inset, and the 56dp
    // height applies only below it; total height is the status bar inset plus 56dp. SpaceBetween
    // pins the title to the start and the button group to the end.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(HeaderBlue)
            .statusBarsPadding()
            .height(56.dp)
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Text(
            stringResource(R.string.live_chat_messages),
            color = Color.White,
            style = AceType.inter(18, FontWeight.SemiBold)
        )
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // A null callback removes the button entirely rather than disabling it. WhatsApp comes
            // before email, and close is always shown and always last.
            if (onWhatsApp != null) {
                HeaderButton(AceIcons.whatsApp, stringResource(R.string.live_chat_whatsapp), onWhatsApp)
            }
            if (onEmail != null) {
                HeaderButton(AceIcons.mail, stringResource(R.string.live_chat_email_instead), onEmail)
            }
            HeaderButton(AceIcons.close, stringResource(R.string.cd_close_chat), onClose)
        }
    }
}

@Composable
private fun HeaderButton(vector: ImageVector, desc: String, onClick: () -> Unit) {
    // The label is given both as the click label and as the content description, while the Icon
    // passes a null description, so screen readers announce the label once rather than twice.
    Box(
        modifier = Modifier
            .size(40.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(Color(0x2EFFFFFF))
            .clickable(role = Role.Button, onClickLabel = desc, onClick = onClick)
            .semantics { contentDescription = desc },
        contentAlignment = Alignment.Center
    ) { Icon(vector, null, tint = Color.White, modifier = Modifier.size(20.dp)) }
}

/** Loading / error state shown while the chat loads or if it fails.
 *  The error state offers a retry and, when available, an email fallback. */
@Composable
internal fun ChatStatus(showError: Boolean, onRetry: () -> Unit, onEmail: (() -> Unit)?) {
    Box(
        Modifier.fillMaxSize().background(Color.White),
        contentAlignment = Alignment.Center
    ) {
        Column(
            Modifier.padding(32.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // showError picks exactly one state: a spinner with connecting text, or an error
            // title, body, retry and optional email action.
            if (!showError) {
                CircularProgressIndicator(
                    modifier = Modifier.size(32.dp),
                    color = ChatBlue,
                    strokeWidth = 3.dp
                )
                Text(
                    stringResource(R.string.live_chat_connecting),
                    color = ChatMuted,
                    style = AceType.inter(15, FontWeight.Medium)
                )
            } else {
                Text(
                    stringResource(R.string.live_chat_error_title),
                    color = ChatText,
                    style = AceType.inter(18, FontWeight.SemiBold),
                    textAlign = TextAlign.Center
                )
                Text(
                    stringResource(R.string.live_chat_error_body),
                    color = ChatMuted,
                    style = AceType.inter(14),
                    textAlign = TextAlign.Center
                )
                // Touch-friendly retry (48dp min).
                Box(
                    modifier = Modifier
                        .heightIn(min = 48.dp)
                        .clip(RoundedCornerShape(14.dp))
                        .background(ChatBlue)
                        .clickable(role = Role.Button, onClick = onRetry)
                        .padding(horizontal = 28.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        stringResource(R.string.live_chat_retry),
                        color = Color.White,
                        style = AceType.inter(15, FontWeight.SemiBold)
                    )
                }
                // The email fallback has no background, so it reads as a text-style secondary
                // action under the filled retry button, and it keeps the same 48dp minimum touch
                // height.
                if (onEmail != null) {
                    Box(
                        modifier = Modifier
                            .heightIn(min = 48.dp)
                            .clip(RoundedCornerShape(14.dp))
                            .clickable(role = Role.Button, onClick = onEmail)
                            .padding(horizontal = 20.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            stringResource(R.string.live_chat_email_instead),
                            color = ChatBlue,
                            style = AceType.inter(15, FontWeight.SemiBold)
                        )
                    }
                }
            }
        }
    }
}

/** Fills the status bar area with the header blue. */
@Composable
internal fun StatusBarStrip() {
    // The Box has no content, so its height comes only from statusBarsPadding; it is zero-height
    // when there is no status bar inset.
    Box(
        Modifier.fillMaxWidth().background(HeaderBlue).statusBarsPadding()
    )
}

/** Loads [url] once the WebView has been laid out with a non-zero height. */
internal fun WebView.loadWhenSized(url: String) {
    // If the view is already laid out with non-zero height, it loads at once and skips the
    // listener.
    if (isLaidOut && height > 0) {
        Log.i("LiveChat", "loadUrl at ${width}x${height}")
        loadUrl(url)
        return
    }
    // Otherwise it waits for a later layout pass. Passes that give zero height leave the listener
    // attached, so it keeps waiting until a pass gives real height.
    addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
        override fun onLayoutChange(v: View, l: Int, t: Int, r: Int, b: Int, ol: Int, ot: Int, or: Int, ob: Int) {
            // Height is the new bottom minus the new top. For example, t=0 and b=0 returns early,
            // while t=0 and b=1200 goes on to load.
            if (b - t <= 0) return
            // The listener removes itself before loading, which makes it one-shot, so later
            // relayouts such as keyboard resizes don't reload the page.
            v.removeOnLayoutChangeListener(this)
            Log.i("LiveChat", "loadUrl at ${r - l}x${b - t}")
            (v as WebView).loadUrl(url)
        }
    })
}

/**
 * Hosts the live chat. [newIntent] carries the chat URL (null when none is configured), the
 * support email and the WhatsApp URL; a blank email or WhatsApp URL hides that fallback.
 */
class SupportChatActivity : ComponentActivity() {

    private var webView: WebView? = null
    private var chooserCallback: ValueCallback<Array<Uri>>? = null
    private var micRequest: PermissionRequest? = null

    private val pickAttachments = registerForActivityResult(ActivityResultContracts.OpenMultipleDocuments()) { uris ->
        chooserCallback?.onReceiveValue(uris.toTypedArray())
        chooserCallback = null
    }

    private val askMic = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        val request = micRequest ?: return@registerForActivityResult
        micRequest = null
        if (granted) {
            request.grant(request.resources)
        } else {
            request.deny()
            Toast.makeText(this, R.string.live_chat_mic_denied, Toast.LENGTH_LONG).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = intent.getStringExtra(EXTRA_URL)
        if (url.isNullOrBlank()) {
            Toast.makeText(this, R.string.support_unavailable, Toast.LENGTH_LONG).show()
            finish()
            return
        }
        val email = intent.getStringExtra(EXTRA_EMAIL).orEmpty()
        val whatsAppUrl = intent.getStringExtra(EXTRA_WHATSAPP).orEmpty()
        val onEmail: (() -> Unit)? = if (email.isNotBlank()) ({ sendMail(email) }) else null
        val onWhatsApp: (() -> Unit)? = if (whatsAppUrl.isNotBlank()) ({ openWhatsApp(whatsAppUrl) }) else null
        enableEdgeToEdge()

        setContent {
            var loading by remember { mutableStateOf(true) }
            var failed by remember { mutableStateOf(false) }
            Column(Modifier.fillMaxSize().background(Color.White)) {
                // A page with its own close button (show_close=1) closes through the bridge.
                if (LiveChatConfig.pageHasCloseButton(url)) {
                    StatusBarStrip()
                } else {
                    ChatHeader(onClose = ::finish, onEmail = onEmail, onWhatsApp = onWhatsApp)
                }
                Box(Modifier.fillMaxWidth().weight(1f)) {
                    AndroidView(
                        factory = { context ->
                            chatWebView(context, onLoaded = { loading = false }, onFailed = { failed = true })
                                .also { it.loadWhenSized(url) }
                        },
                        modifier = Modifier.fillMaxSize(),
                    )
                    if (loading || failed) {
                        ChatStatus(
                            showError = failed,
                            onRetry = {
                                failed = false
                                loading = true
                                webView?.loadUrl(url)
                            },
                            onEmail = onEmail,
                        )
                    }
                }
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun chatWebView(context: Context, onLoaded: () -> Unit, onFailed: () -> Unit): WebView =
        WebView(context).apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            settings.mediaPlaybackRequiresUserGesture = false
            addJavascriptInterface(OmniChatBridge { runOnUiThread { finish() } }, LiveChatConfig.BRIDGE_NAME)
            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String?) {
                    view.evaluateJavascript(LiveChatConfig.LAYOUT_FIX_JS, null)
                    view.evaluateJavascript(LiveChatConfig.PROBE_JS) { Log.i("LiveChat", "probe $it") }
                    onLoaded()
                }

                override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                    // Failed sub-resources leave the chat usable; only the page itself counts.
                    if (request.isForMainFrame) onFailed()
                }
            }
            webChromeClient = object : WebChromeClient() {
                override fun onShowFileChooser(
                    view: WebView,
                    callback: ValueCallback<Array<Uri>>,
                    params: FileChooserParams,
                ): Boolean {
                    chooserCallback?.onReceiveValue(null)
                    chooserCallback = callback
                    pickAttachments.launch(LiveChatConfig.ATTACHMENT_TYPES)
                    return true
                }

                override fun onPermissionRequest(request: PermissionRequest) {
                    if (PermissionRequest.RESOURCE_AUDIO_CAPTURE !in request.resources) {
                        request.deny()
                    } else if (ContextCompat.checkSelfPermission(this@SupportChatActivity, Manifest.permission.RECORD_AUDIO) ==
                        PackageManager.PERMISSION_GRANTED
                    ) {
                        request.grant(arrayOf(PermissionRequest.RESOURCE_AUDIO_CAPTURE))
                    } else {
                        micRequest = request
                        askMic.launch(Manifest.permission.RECORD_AUDIO)
                    }
                }

                override fun onJsAlert(view: WebView, url: String?, message: String?, result: JsResult): Boolean {
                    AlertDialog.Builder(this@SupportChatActivity)
                        .setTitle(R.string.live_chat_alert_title)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok) { _, _ -> result.confirm() }
                        .setOnCancelListener { result.cancel() }
                        .show()
                    return true
                }
            }
            webView = this
        }

    private fun sendMail(email: String) {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email"))
            .putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
            .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.support_mail_subject))
        runCatching { startActivity(intent) }.onFailure { Log.w("LiveChat", "No mail app", it) }
    }

    /** The support number arrives bare (Firestore `support_number`); wa.me opens a chat with it. */
    private fun openWhatsApp(url: String) {
        val target = if (url.startsWith("http")) url else "https://wa.me/" + url.filter(Char::isDigit)
        runCatching { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(target))) }
            .onFailure { Log.w("LiveChat", "Cannot open $target", it) }
    }

    override fun onDestroy() {
        chooserCallback?.onReceiveValue(null)
        chooserCallback = null
        webView?.destroy()
        webView = null
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_URL = "chat_url"
        private const val EXTRA_EMAIL = "support_email"
        private const val EXTRA_WHATSAPP = "whatsapp_url"

        fun newIntent(context: Context, url: String?, email: String, whatsAppUrl: String): Intent =
            Intent(context, SupportChatActivity::class.java)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_EMAIL, email)
                .putExtra(EXTRA_WHATSAPP, whatsAppUrl)
    }
}
