package com.evreno.vpn.feature.support

import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull

/**
 * Finds Compose nodes by text or content description in every Compose root created after [start]
 * (activity content and dialogs), and clicks them through their semantics action (no ui-test here).
 */
internal object ComposeNodes {
    private val roots = mutableListOf<ViewRootForTest>()

    fun start() {
        roots.clear()
        ViewRootForTest.onViewCreatedCallback = { roots += it }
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

    fun click(label: String) {
        val node = checkNotNull(find(label)) { "no node \"$label\" in ${nodes().flatMap { it.labels() }}" }
        checkNotNull(node.config.getOrNull(SemanticsActions.OnClick)?.action) { "\"$label\" is not clickable" }.invoke()
    }
}
