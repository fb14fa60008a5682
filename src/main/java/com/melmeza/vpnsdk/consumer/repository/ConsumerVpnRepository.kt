/*
 * Wraps the consumer API's VPN endpoints as suspend calls that return Result values: the server
 * list (with its subscription), the sing-box config of one server, and WireGuard connect,
 * disconnect and switch. Each reads its endpoint URL from UserDefaults when the call runs.
 */
package com.melmeza.vpnsdk.consumer.repository

import com.melmeza.vpnsdk.consumer.ConsumerApiClient
import com.melmeza.vpnsdk.consumer.model.ConsumerApiResponse
import com.melmeza.vpnsdk.consumer.model.ServerListData
import com.melmeza.vpnsdk.consumer.model.SingboxConnectData
import com.melmeza.vpnsdk.consumer.model.SingboxConnectRequest
import com.melmeza.vpnsdk.consumer.model.WireGuardConfigRequest
import com.melmeza.vpnsdk.consumer.model.WireGuardConnectData
import com.melmeza.vpnsdk.consumer.model.WireGuardDisconnectData
import com.melmeza.vpnsdk.util.UserDefaults

internal class ConsumerVpnRepository : ConsumerBaseRepository() {

    private val api = ConsumerApiClient.service
    private val defaults = UserDefaults()

    /** The whole envelope, as UserDefaults stores it for the server list and subscription. */
    suspend fun getServerListWithResponse(): Result<ConsumerApiResponse<ServerListData>> =
        safeApiCallWithResponse { api.getServerList(defaults.getServerListUrl()) }

    suspend fun connectWithSingbox(ipUuid: String, protocolSlug: String): Result<SingboxConnectData> =
        safeApiCall {
            api.singboxConnect(defaults.getSingBoxConfigURL(), SingboxConnectRequest(ipUuid, protocolSlug))
        }.mapCatching { it as SingboxConnectData }

    suspend fun connect(ipUuid: String): Result<WireGuardConnectData> =
        safeApiCall {
            api.wireGuardConnect(defaults.getWgConfigUrl(), WireGuardConfigRequest("connect", ipUuid = ipUuid))
        }.mapCatching { it as WireGuardConnectData }

    suspend fun disconnect(configUuid: String): Result<WireGuardDisconnectData> =
        safeApiCall {
            api.wireGuardDisconnect(defaults.getWgConfigUrl(), WireGuardConfigRequest("disconnect", configUuid = configUuid))
        }.mapCatching { it as WireGuardDisconnectData }

    /** Connects to [ipUuid] and releases the config [configUuid] in one call. */
    suspend fun switchServer(ipUuid: String, configUuid: String): Result<WireGuardConnectData> =
        safeApiCall {
            api.wireGuardConnect(defaults.getWgConfigUrl(), WireGuardConfigRequest("switch", ipUuid, configUuid))
        }.mapCatching { it as WireGuardConnectData }
}
