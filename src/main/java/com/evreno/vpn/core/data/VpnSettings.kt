/*
 * User VPN preferences whose defaults turn on auto-connect in Smart mode.
 */
package com.evreno.vpn.core.data

data class VpnSettings(
    val autoConnect: Boolean = true,
    val connectionMode: ConnectionMode = ConnectionMode.Smart,
)
