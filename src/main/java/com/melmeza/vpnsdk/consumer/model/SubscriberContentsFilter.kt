/*
 * Filter fields, each defaulting to null; Gson writes contentType and positionCode under
 * snake_case keys.
 */
package com.melmeza.vpnsdk.consumer.model

import com.google.gson.annotations.SerializedName

data class SubscriberContentsFilter(
    val category: String? = null,
    @SerializedName("content_type")
    val contentType: String? = null,
    val platform: String? = null,
    @SerializedName("position_code")
    val positionCode: String? = null,
)
