/*
 * Device brand, model and optional push details, with a string root flag defaulting to "no".
 */
package com.melmeza.vpnsdk.consumer.model

import com.google.gson.annotations.SerializedName

data class DeviceData(
    val brand: String,
    val model: String,
    @SerializedName("is_rooted_phone")
    val isRootedPhone: String? = "no",
    @SerializedName("device_push_data")
    val devicePushData: DevicePushData? = null
)
