/*
 * Picks servers in turn from the saved list, storing the last-used index in preferences so that
 * each next() call moves one step forward and wraps to the start.
 */
package com.evreno.vpn.core.data

import android.content.Context

import com.melmeza.vpnsdk.MelmezaSDK
import com.melmeza.vpnsdk.model.VpnServer

class ServerRotation(context: Context) {
    private val prefs = AppPreferences(context.applicationContext)

    private fun servers(): List<VpnServer> {
        val source = prefs.loadServerList()
        val filtered = MelmezaSDK.filterServers(source)
        // If the SDK filter removes every server, the full list is used so rotation still has
        // candidates.
        return if (filtered.isNotEmpty()) filtered else source
    }

    fun next(): VpnServer? {
        val list = servers()
        if (list.isEmpty()) return null
        var pos = prefs.selectedServerPosition + 1
        // The stored index may be stale or negative; for example, stored 2 with three servers
        // gives 3, which wraps to 0.
        if (pos >= list.size || pos < 0) pos = 0
        prefs.selectedServerPosition = pos
        return list[pos]
    }

    fun size(): Int = servers().size
}
