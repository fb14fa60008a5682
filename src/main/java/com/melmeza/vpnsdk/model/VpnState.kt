/*
 * Immutable snapshot of connection statistics kept as strings; the last three default to empty.
 */
package com.melmeza.vpnsdk.model

data class VpnState(
    val downloadSpeed: String,
    val uploadSpeed: String,
    val sessionTime: String,
    val ping: String = "",
    val dataUsed: String = "",
    val latency: String = ""
)
