/*
 * Describes one device record read from JSON by Gson, with snake_case keys mapped through
 * SerializedName.
 */
package com.melmeza.vpnsdk.consumer.model

import com.google.gson.annotations.SerializedName

data class ConsumerDevice(
    val id: Int = 0,
    @SerializedName("subscriber_subscription_id") val subscriberSubscriptionId: Int? = null,
    @SerializedName("device_udid") val deviceUdid: String? = null,
    val brand: String? = null,
    val model: String? = null,
    @SerializedName("is_rooted_phone") val isRootedPhone: String? = null,
    @SerializedName("last_login_at") val lastLoginAt: String? = null,
)
