/*
 * One subscription of a subscriber: its state flags, days left, dates, model (slug such as "free")
 * and plan (name), mapped by Gson from snake_case keys.
 */
package com.melmeza.vpnsdk.consumer.model

import com.google.gson.annotations.SerializedName

data class Subscription(
    val uuid: String? = null,
    val status: String? = null,
    @SerializedName("is_active")
    val isActive: Boolean = false,
    @SerializedName("is_expired")
    val isExpired: Boolean = false,
    @SerializedName("days_until_expiry")
    val daysUntilExpiry: Int = 0,
    @SerializedName("activate_at")
    val activateAt: String? = null,
    @SerializedName("expire_at")
    val expireAt: String? = null,
    @SerializedName("next_renewal_at")
    val nexRenewalAt: String? = null,
    @SerializedName("subscription_model")
    val subscriptionModel: ConsumerFeature? = null,
    @SerializedName("subscription_plan")
    val subscriptionPlan: ConsumerFeature? = null
)
