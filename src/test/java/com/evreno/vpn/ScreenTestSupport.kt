/*
 * Test support for driving MainActivity's Compose screen under Robolectric: reads the screen's text
 * and clicks or types through the semantics tree of the Compose root view, and runs the main looper
 * until a condition holds (network calls run on real threads, so real time passes between idles).
 */
package com.evreno.vpn

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The Compose root view (AndroidComposeView) under [view], if any. */
private fun composeRoot(view: View): ViewRootForTest? = when (view) {
    is ViewRootForTest -> view
    is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { composeRoot(view.getChildAt(it)) }
    else -> null
}

private fun Activity.nodes(): List<SemanticsNode> {
    val root = composeRoot(window.decorView) ?: return emptyList()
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

fun idleMain(ms: Long = 0) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
}

/** Runs the main looper in steps until [condition] holds, or fails after [timeoutMs] of real time. */
fun waitUntil(what: String, timeoutMs: Long = 20_000, stepMs: Long = 100, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "Timed out waiting for $what" }
        idleMain(stepMs)
        Thread.sleep(5)
    }
}
