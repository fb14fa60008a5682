/*
 * Test support for driving MainActivity's Compose screen under Robolectric: reads the screen's text
 * and clicks or types through the semantics tree of the Compose root view, and runs the main looper
 * until a condition holds (network calls run on real threads, so real time passes between idles).
 * Also does what the system would around the app: creates the manifest's providers, hands the VPN
 * service its intents, and gives the test device internet.
 */
package com.evreno.vpn

import android.app.Activity
import android.content.ContentProvider
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.ViewModelProvider
import com.google.firebase.provider.FirebaseInitProvider
import com.lornenex.singbox.SingBoxInitializer
import com.lornenex.singbox.bg.VPNService
import com.lornenex.singbox.constant.Status
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import java.time.Duration

/** The Compose root view (AndroidComposeView) under [view], if any. */
private fun composeRoot(view: View): ViewRootForTest? = when (view) {
    is ViewRootForTest -> view
    is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { composeRoot(view.getChildAt(it)) }
    else -> null
}

private fun Activity.nodes(): List<SemanticsNode> {
    val root = composeRoot(window.decorView) ?: return emptyList()
    // Compose lays out changed content when the view draws, which Robolectric's windows don't do.
    root.measureAndLayoutForTest()
    val out = mutableListOf<SemanticsNode>()
    fun walk(n: SemanticsNode) { out += n; n.children.forEach(::walk) }
    walk(root.semanticsOwner.unmergedRootSemanticsNode)
    return out
}

private fun SemanticsNode.texts(): List<String> =
    config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
        listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)?.text)

/** Every text on the screen, in tree order. */
fun Activity.screenText(): List<String> = nodes().flatMap { it.texts() }

fun Activity.hasText(text: String): Boolean = screenText().any { it.contains(text) }

/** Clicks the nearest clickable node at or above the first node showing [text] or described by it. */
fun Activity.click(text: String) {
    val all = nodes()
    val hit = all.firstOrNull { n -> n.texts().any { it == text } || n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().contains(text) || n.config.getOrNull(SemanticsActions.OnClick)?.label == text }
        ?: error("No \"$text\" on screen: ${screenText()}")
    var n: SemanticsNode? = hit
    while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
    checkNotNull(n?.config?.getOrNull(SemanticsActions.OnClick)?.action) { "\"$text\" is not clickable" }.invoke()
    idleMain()
}

/** Types [text] into the first text field. */
fun Activity.type(text: String) {
    val field = nodes().first { it.config.getOrNull(SemanticsActions.SetText) != null }
    field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
    idleMain()
}

/** Gives Robolectric's active network the internet capability that NetworkUtils looks for. */
fun withInternet() {
    val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
    shadowOf(cm.getNetworkCapabilities(cm.activeNetwork)).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
}

/** Providers created in this JVM: what they start (ML Kit, androidx.startup) is process-wide. */
private val providersStarted = mutableSetOf<String>()

/**
 * Creates the manifest's content providers (startup initializers, Firebase, ML Kit), highest
 * initOrder first, as the system does at process start; Robolectric creates none.
 */
fun startManifestProviders() {
    val app = RuntimeEnvironment.getApplication()
    VPNService.status.value = Status.Stopped
    // AndroidViewModelFactory keeps the first test's Application in a static: a new process starts without it.
    ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
    app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers.orEmpty()
        .sortedByDescending { it.initOrder }
        .filter { providersStarted.add(it.name) || it.name == FirebaseInitProvider::class.java.name }
        .forEach { Robolectric.setupContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java), it.authority) }
    // androidx.startup runs SingBoxInitializer once per JVM, and its strategy keeps that test's
    // Application (services it starts go there): a new process registers a new one.
    SingBoxInitializer().create(app)
}

private var vpnService: ServiceController<VPNService>? = null
private var startId = 0

/** Hands VPNService the intents the app started it with, as the system would. */
fun deliverServiceIntents() {
    val app = RuntimeEnvironment.getApplication()
    while (true) {
        val intent = shadowOf(app).nextStartedService ?: return
        if (intent.component?.className != VPNService::class.java.name) continue
        vpnService = vpnService?.withIntent(intent)?.startCommand(0, ++startId)
            ?: Robolectric.buildService(VPNService::class.java, intent).create().startCommand(0, ++startId)
    }
}

fun stopVpnService() {
    vpnService?.destroy()
    vpnService = null
}

fun idleMain(ms: Long = 0) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
}

/** Runs the main looper in steps until [condition] holds, or fails after [timeoutMs] of real time. */
fun waitUntil(what: String, timeoutMs: Long = 20_000, stepMs: Long = 100, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "Timed out waiting for $what" }
        deliverServiceIntents()
        idleMain(stepMs)
        Thread.sleep(5)
    }
}

/** [waitUntil] that tells the screen's text when it times out. */
fun Activity.waitFor(what: String, timeoutMs: Long = 20_000, condition: () -> Boolean) {
    try {
        waitUntil(what, timeoutMs, condition = condition)
    } catch (e: IllegalStateException) {
        throw IllegalStateException("${e.message}; screen: ${screenText()}", e)
    }
}
