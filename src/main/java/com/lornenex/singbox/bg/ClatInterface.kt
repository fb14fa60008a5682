/*
 * Returns a network's interface name for IPv4, or its v4-prefixed companion when only that one
 * holds IPv4.
 */
package com.lornenex.singbox.bg

import android.net.LinkProperties

import java.net.Inet4Address
import java.net.NetworkInterface

/**
 * Picks the interface that carries outbound IPv4 traffic for a network.
 *
 * When the interface reported by [LinkProperties.getInterfaceName] has no IPv4 address, the
 * companion `v4-*` CLAT interface is used instead if it exists and has an IPv4 address.
 */
object ClatInterface {
    fun outboundInterfaceName(linkProperties: LinkProperties): String? {
        val baseName = linkProperties.interfaceName ?: return null
        // An IPv4 link address on the base interface ends the search without touching
        // NetworkInterface.
        if (linkProperties.linkAddresses.any { it.address is Inet4Address }) return baseName

        // A thrown lookup or a null result (no such interface) both fall back to baseName.
        val clatInterface = runCatching {
            NetworkInterface.getByName("v4-$baseName")
        }.getOrNull() ?: return baseName

        // An error reading addresses counts as no IPv4.
        val hasIpv4Address = runCatching {
            clatInterface.interfaceAddresses.any { it.address is Inet4Address }
        }.getOrDefault(false)
        return if (hasIpv4Address) clatInterface.name else baseName
    }
}
