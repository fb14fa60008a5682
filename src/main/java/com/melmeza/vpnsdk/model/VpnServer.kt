/*
 * Holds one VPN server's listing data as an immutable record; the is-prefixed flags are Int rather
 * than Boolean, and only ipUuid has a default.
 */
package com.melmeza.vpnsdk.model

/**
 * As a data class, equality and hashCode compare every field, including serverLoad and ipUuid.
 */
data class VpnServer(
    val bundleName: String,
    val ip: String?,
    val ipName: String,
    val note: String?,
    val network: Int,
    val typeTxt: String,
    val type: Int,
    val priority: Int,
    val countryCode: String,
    val connectionType: Int,
    val site: String?,
    val platform: String,
    val isOnlineStream: Int,
    val isGaming: Int,
    val isFree: Int,
    val isAdblocker: Int,
    val isFastServer: Int,
    val serverLoad: Double,
    val serverCapacity: Int,
    val isLoyalUserServer: Int,
    val countryName: String,
    val lat: String?,
    val lng: String?,
    val serverCity: String?,
    val transmissionProtocol: String?,
    val ipUuid: String? = null,
)
