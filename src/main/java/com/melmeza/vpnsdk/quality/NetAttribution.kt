/*
 * The ASN, country and region that the config service reported for one underlying network, and
 * when they were received.
 */
package com.melmeza.vpnsdk.quality

/** Network attribution from a direct fetch; [networkKey] is [NetSnapshot.networkKey]. */
internal data class NetAttribution(
    val networkKey: String,
    val asn: Long,
    val cc: String?,
    val region: String?,
    val atMs: Long,
)
