package com.melmeza.vpnsdk.quality

/** A server endpoint: server id, IP id, address family and protocol. */
internal data class ServerEntry(
    val serverId: Int,
    val ipId: Int,
    val family: String,
    val protocol: String,
)
