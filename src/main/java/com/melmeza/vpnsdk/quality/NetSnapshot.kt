/*
 * Describes the current network's identity, type, IP families, carrier and roaming state, so that
 * a new snapshot can be compared with the previous one.
 */
package com.melmeza.vpnsdk.quality

import android.net.Network

data class NetSnapshot(
    val networkKey: String,
    val netType: String,
    val hasIpv4: Boolean,
    val hasIpv6: Boolean,
    val carrierMccMnc: String,
    val roaming: Boolean,
    val network: Network?
) {
    /**
     * Ignores network, so a different handle with identical attributes still counts as the same,
     * unlike the data class equals.
     */
    fun sameAs(other: NetSnapshot?): Boolean =
        other != null &&
            networkKey == other.networkKey &&
            netType == other.netType &&
            hasIpv4 == other.hasIpv4 &&
            hasIpv6 == other.hasIpv6 &&
            carrierMccMnc == other.carrierMccMnc &&
            roaming == other.roaming
}
