/*
 * Helpers for a menu sheet whose vertical offset lives in a MutableFloatState. All reads and
 * writes go through one getter and setter. Dragging adds to the offset with a floor of zero, and
 * the offset is rounded into an IntOffset for placement. Small mappers pick an icon for each legal
 * page and a string resource or short label for each language.
 */
package com.evreno.vpn.feature.home

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import com.evreno.vpn.AppViewModel
import com.evreno.vpn.R
import com.evreno.vpn.core.designsystem.AceIcons
import com.evreno.vpn.core.util.AppLanguage
import kotlin.math.roundToInt

private fun sheetOffsetValue(state: MutableFloatState): Float {
    return state.floatValue
}

private fun setSheetOffsetValue(state: MutableFloatState, f: Float) {
    state.floatValue = f
}

// Dragging moves the sheet down, never above its resting position.
private fun dragSheetOffsetBy(state: MutableFloatState, f: Float) {
    // For example, an offset of 10 dragged by -30 gives -20, which is clamped to 0.
    setSheetOffsetValue(state, (sheetOffsetValue(state) + f).coerceAtLeast(0f))
}

/**
 * x stays 0, so the sheet only slides vertically; an offset of 12.6 becomes y = 13.
 */
private fun sheetOffsetPx(state: MutableFloatState, density: Density): IntOffset {
    return IntOffset(0, sheetOffsetValue(state).roundToInt())
}

private fun unitAction() {
}

private fun setSheetContentDescription(s: String, receiver: SemanticsPropertyReceiver) {
    receiver.contentDescription = s
}

private fun identityInt(i: Int): Int {
    return i
}

/**
 * The when has no else branch, so adding a page breaks compilation until that page gets an icon.
 */
internal fun AppViewModel.LegalPage.getIcon(): ImageVector =
    when (this) {
        AppViewModel.LegalPage.Faq -> AceIcons.faq
        AppViewModel.LegalPage.About -> AceIcons.info
        AppViewModel.LegalPage.Privacy -> AceIcons.privacy
        AppViewModel.LegalPage.Terms -> AceIcons.terms
        AppViewModel.LegalPage.Disclaimer -> AceIcons.warning
    }

val AppLanguage.nameRes: Int
    get() = when (this) {
        AppLanguage.English -> R.string.language_english
        AppLanguage.Chinese -> R.string.language_chinese
    }

/**
 * These labels are fixed strings rather than resources, so they do not change with the app's
 * locale.
 */
val AppLanguage.shortLabel: String
    get() = when (this) {
        AppLanguage.English -> "EN"
        AppLanguage.Chinese -> "中文"
    }
