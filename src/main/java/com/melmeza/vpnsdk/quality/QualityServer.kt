/*
 * Builds quality-measurement server entries from parsed consumer servers. from adds the port to
 * the address and gets one numeric id from the ip UUID through idFromIpUuid, using it for both id
 * fields. The decrypted config is passed through unchanged.
 */
package com.melmeza.vpnsdk.quality

import com.melmeza.vpnsdk.consumer.model.ConsumerServer
import com.melmeza.vpnsdk.util.ServerTypes

/** A server entry for quality measurement. */
data class QualityServer(
    val vpnServerId: Int,
    val ipId: Int,
    val ip: String,
    /** Type code as returned by [com.melmeza.vpnsdk.util.ServerTypes.typeOf]. */
    val type: Int,
    val countryCode: String,
    /** Server display name. */
    val ipName: String?,
    /** Already-decrypted server config, or null. */
    val config: String?,
) {
    companion object {
        /**
         * Maps a parsed consumer server onto a [QualityServer].
         *
         * - `vpnServerId` / `ipId` come from [idFromIpUuid] of [ConsumerServer.ipUuid]
         * - `ip` is host:port (bracketed for IPv6) when a port is present
         * - `type` is derived from [ConsumerServer.domainProtocol].slug
         * - `ipName` mirrors [ConsumerServer.name]
         * - `config` is [decryptedConfig] as given
         */
        fun from(server: ConsumerServer, decryptedConfig: String?): QualityServer {
            val id = idFromIpUuid(server.ipUuid)
            val host = server.ip.orEmpty()
            // A port is appended only when one exists and the host is non-empty; otherwise the
            // host stands alone, possibly as an empty string.
            val ip = if (server.port != null && host.isNotEmpty()) {
                if (':' in host) "[$host]:${server.port}" else "$host:${server.port}"
            } else {
                host
            }
            return QualityServer(
                vpnServerId = id,
                ipId = id,
                ip = ip,
                type = ServerTypes.typeOf(server.domainProtocol?.slug),
                countryCode = server.country?.isoCode.orEmpty(),
                ipName = server.name,
                config = decryptedConfig,
            )
        }

        /**
         * A numeric id from the last dash-separated group of [ipUuid]: the group must be 12 hex
         * characters and parse to a value in 1..Int.MAX_VALUE; otherwise 0.
         */
        fun idFromIpUuid(ipUuid: String?): Int {
            // A null UUID, or a last group that is not 12 characters or has a non-hex character,
            // leaves group null and the id 0.
            val group = ipUuid?.substringAfterLast('-')?.takeIf { part ->
                part.length == 12 && part.all { c -> c.isDigit() || c.lowercaseChar() in 'a'..'f' }
            }
            // The group is parsed with toLongOrNull in base 16: "00000000002a" gives 42, while
            // zero or anything above Int.MAX_VALUE gives 0.
            return group?.toLongOrNull(16)?.takeIf { it in 1L..Int.MAX_VALUE }?.toInt() ?: 0
        }
    }
}
