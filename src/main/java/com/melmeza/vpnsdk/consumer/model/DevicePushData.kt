/*
 * Push token and push type, both optional, sent as push_token and push_type.
 */
package com.melmeza.vpnsdk.consumer.model

import com.google.gson.annotations.SerializedName

data class DevicePushData(
    @SerializedName("push_token")
    val pushToken: String? = null,
    @SerializedName("push_type")
    val pushType: String? = null
)
