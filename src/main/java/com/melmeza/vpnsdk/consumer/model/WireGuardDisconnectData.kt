/*
 * Carries the result of ending a WireGuard connection.
 */
package com.melmeza.vpnsdk.consumer.model

import com.google.gson.annotations.SerializedName

/**
 * disconnected defaults to false, so a missing flag reads as not disconnected.
 */
data class WireGuardDisconnectData(
    @SerializedName("connection_type") val connectionType: String = "",
    @SerializedName("config_uuid") val configUuid: String = "",
    val disconnected: Boolean = false,
)
