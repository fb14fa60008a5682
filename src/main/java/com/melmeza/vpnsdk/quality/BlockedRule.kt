/*
 * One entry of the config's blocked rules: a server (and optionally one of its IPs and a
 * protocol) in one address family, for an operator and network type ("*" for any), with a status.
 */
package com.melmeza.vpnsdk.quality

/** A null [ipId], [protocol] or [ipv6] matches any value; [status] "blocked" hides the server. */
data class BlockedRule(
    val serverId: Int,
    val ipId: Int?,
    val family: String,
    val protocol: String?,
    val operator: String,
    val netType: String,
    val ipv6: Boolean?,
    val status: String,
)
