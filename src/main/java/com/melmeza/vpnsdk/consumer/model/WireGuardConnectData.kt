/*
 * Carries the WireGuard connection result, including the config text and its identifiers.
 */
package com.melmeza.vpnsdk.consumer.model

import com.google.gson.annotations.SerializedName

/**
 * Missing string fields fall back to empty strings, while ipUuid and assignedAt stay null.
 */
data class WireGuardConnectData(
    @SerializedName("connection_type") val connectionType: String = "",
    @SerializedName("ip_uuid") val ipUuid: String? = null,
    @SerializedName("config_uuid") val configUuid: String = "",
    val config: String = "",
    @SerializedName("assigned_at") val assignedAt: String? = null,
)
