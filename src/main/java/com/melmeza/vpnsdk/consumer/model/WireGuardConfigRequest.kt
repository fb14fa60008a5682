/*
 * Builds the JSON body that asks for a WireGuard configuration.
 */
package com.melmeza.vpnsdk.consumer.model

import com.google.gson.annotations.SerializedName

/**
 * Only connectionType is required; both UUIDs may be left null.
 */
data class WireGuardConfigRequest(
    @SerializedName("connection_type") val connectionType: String,
    @SerializedName("ip_uuid") val ipUuid: String? = null,
    @SerializedName("config_uuid") val configUuid: String? = null,
)
