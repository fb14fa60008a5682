/*
 * Shows SyncedPill. The extension receiver limits calls to places where an AnimatedVisibilityScope
 * is available.
 */
package com.evreno.vpn.feature.home

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable

@Composable
internal fun AnimatedVisibilityScope.SyncedPillContent() {
    SyncedPill()
}
