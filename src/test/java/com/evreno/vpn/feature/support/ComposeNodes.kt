package com.evreno.vpn.feature.support

import android.provider.Settings
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import org.robolectric.RuntimeEnvironment

/**
 * Finds Compose nodes by text or content description in every Compose root created after [start]
 * (activity content and dialogs), and clicks them through their semantics action (no ui-test here).
 * Animations are scaled to 0, which holds infinite ones (spinners): running, they keep the paused
 * main looper busy for ever.
 */
internal object ComposeNodes {
    private val roots = mutableListOf<ViewRootForTest>()

    fun start() {
        roots.clear()
        ViewRootForTest.onViewCreatedCallback = { roots += it }
        Settings.Global.putFloat(RuntimeEnvironment.getApplication().contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
    }

    fun stop() {
        ViewRootForTest.onViewCreatedCallback = null
        roots.clear()
    }

    private fun nodes(): List<SemanticsNode> = roots.filter { it.view.isAttachedToWindow }
        .flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }

    private fun SemanticsNode.labels(): List<String> =
        config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    fun find(label: String): SemanticsNode? = nodes().firstOrNull { n -> n.labels().any { it == label } }

    fun has(label: String): Boolean = find(label) != null

    fun hasText(part: String): Boolean = nodes().any { n -> n.labels().any { it.contains(part) } }

    /** Types into the first text field. */
    fun type(text: String) {
        val field = nodes().first { it.config.getOrNull(SemanticsActions.SetText) != null }
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
    }

    fun click(label: String) {
        val node = checkNotNull(find(label)) { "no node \"$label\" in ${nodes().flatMap { it.labels() }}" }
        checkNotNull(node.config.getOrNull(SemanticsActions.OnClick)?.action) { "\"$label\" is not clickable" }.invoke()
    }
}
