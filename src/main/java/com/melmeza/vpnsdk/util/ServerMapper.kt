/*
 * Turns consumer API server records into VpnServer models, dropping servers that are inactive or
 * not offered on Android and filling missing fields with defaults.
 */
package com.melmeza.vpnsdk.util

import com.melmeza.vpnsdk.consumer.model.ConsumerServer
import com.melmeza.vpnsdk.model.VpnServer

/**
 * Converts a list of consumer API servers to [VpnServer] models,
 * filtering out servers with incompatible platforms or statuses.
 */
fun List<ConsumerServer>.toVpnServerList(): List<VpnServer> = mapNotNull { server ->
    val status = server.status
    // A null status is kept; any other non-"active" status drops the server.
    if (status != "active" && status != null) return@mapNotNull null

    val platforms = server.platforms
    // An empty platform list keeps the server; otherwise one platform must have the slug
    // "android".
    if (platforms.isNotEmpty() && platforms.none { it.slug == "android" }) return@mapNotNull null

    // A missing protocol yields an empty slug, which typeOf maps to its fallback type.
    val protocolSlug = server.domainProtocol?.slug ?: ""
    val vpnServerType = ServerTypes.typeOf(protocolSlug)

    val featureSlugs = server.features.map { it.slug }
    val hasStreamingFeature = "streaming" in featureSlugs
    val hasGamingFeature = "gaming" in featureSlugs
    val hasAdBlockerFeature = "ad-blocker" in featureSlugs
    val hasFastServerFeature = "fast-server" in featureSlugs
    // A "free" subscription model sets the hide-my-IP flag.
    val isHideMyIpServer = server.subscriptionModels.any { it.slug == "free" }

    val region = server.region
    val location = server.location
    val country = server.country

    // Positional arguments: name and IP each fill two slots; location name falls back to region
    // name.
    VpnServer(
        server.name ?: "",
        server.ip,
        server.name ?: "",
        location?.name ?: region?.name,
        server.port ?: 51820, // default WireGuard port
        protocolSlug,
        vpnServerType,
        server.priority ?: 0,
        country?.isoCode ?: "",
        1,
        server.ip,
        "android",
        if (hasStreamingFeature) 1 else 0,
        if (hasGamingFeature) 1 else 0,
        if (isHideMyIpServer) 1 else 0,
        if (hasAdBlockerFeature) 1 else 0,
        if (hasFastServerFeature) 1 else 0,
        server.serverLoad ?: 0.0,
        server.serverCapacity ?: 1,
        0,
        country?.name.orEmpty(),
        null,
        null,
        location?.name ?: region?.name,
        server.transmissionProtocol,
        server.ipUuid
    )
}
