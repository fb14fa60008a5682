/*
 * Holds one app entry whose equality, hashing and text form all depend only on packageTitle.
 */
package com.melmeza.vpnsdk.model

import android.graphics.drawable.Drawable

import java.util.Objects

data class SplitTunnelPackage(
    @Transient
    val icon: Drawable? = null,
    var appName: String = "",
    var packageTitle: String = "",
    var isActive: Boolean = false
) {
    /**
     * Entries with the same packageTitle are equal even when icon, appName or isActive differ, so
     * sets keep one per title.
     */
    override fun equals(other: Any?): Boolean {
        return if (other !is SplitTunnelPackage) {
            false
        } else packageTitle == other.packageTitle
    }

    override fun hashCode(): Int {
        return Objects.hash(packageTitle)
    }

    override fun toString(): String {
        return "{'$packageTitle'}"
    }
}
