package com.melmeza.vpnsdk.quality

/** A server endpoint: server id, IP id, address family and protocol. */
data class ServerEntry(
    val serverId: Int,
    val ipId: Int,
    val family: String,
    val protocol: String,
)
