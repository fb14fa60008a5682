/*
 * Maps each ConnectionMode to a display icon and a string resource id; both `when` expressions are
 * exhaustive, so a new mode will not compile until it is mapped in both.
 */
package com.evreno.vpn.feature.home

import androidx.annotation.StringRes
import androidx.compose.ui.graphics.vector.ImageVector
import com.evreno.vpn.R
import com.evreno.vpn.core.data.ConnectionMode
import com.evreno.vpn.core.designsystem.AceIcons

val ConnectionMode.icon: ImageVector
    get() = when (this) {
        ConnectionMode.Smart -> AceIcons.sparkle
        ConnectionMode.Global -> AceIcons.globe
    }

/**
 * The annotation targets the getter, so lint treats the returned Int as a string resource id.
 */
@get:StringRes
val ConnectionMode.labelRes: Int
    get() = when (this) {
        ConnectionMode.Smart -> R.string.mode_smart
        ConnectionMode.Global -> R.string.mode_global
    }
