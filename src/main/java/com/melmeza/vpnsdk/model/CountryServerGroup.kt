/*
 * Groups VPN servers under one country name; the country code may be null.
 */
package com.melmeza.vpnsdk.model

data class CountryServerGroup(
    val countryName: String,
    val countryCode: String? = null,
    var servers: List<VpnServer> // multiple servers for this country
)
