package com.evreno.vpn.feature.home

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** AnimatedVisibility 中显示的会话卡片内容。 */
private fun sessionCardContent(
    state: HomeUiState,
): @Composable AnimatedVisibilityScope.() -> Unit = {
    SessionCard(
        state,
        Modifier.padding(top = 24.dp),
    )
}
