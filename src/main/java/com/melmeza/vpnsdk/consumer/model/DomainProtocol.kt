/*
 * Protocol entry with optional uuid and version; protocol and slug default to empty strings.
 */
package com.melmeza.vpnsdk.consumer.model

import com.google.gson.annotations.SerializedName

data class DomainProtocol(
    val uuid: String? = null,
    val protocol: String = "",
    val slug: String = "",
    @SerializedName("protocol_version")
    val protocolVersion: String? = null
)
