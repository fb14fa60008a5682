/*
 * Request body that pairs an IP identifier with a protocol slug; both fields are required and
 * non-null.
 */
package com.melmeza.vpnsdk.consumer.model

import com.google.gson.annotations.SerializedName

data class SingboxConnectRequest(
    @SerializedName("ip_uuid")       val ipUuid: String,
    @SerializedName("protocol_slug") val protocolSlug: String
)
