/*
 * Holds a Gson-mapped connect payload: IP and protocol identifiers, a config identifier and the
 * config text itself.
 */
package com.melmeza.vpnsdk.consumer.model

import com.google.gson.annotations.SerializedName

data class SingboxConnectData(
    @SerializedName("ip_uuid")       val ipUuid: String? = null,
    @SerializedName("protocol_slug") val protocolSlug: String = "",
    @SerializedName("config_uuid")   val configUuid: String = "",
    val config: String = ""
)
