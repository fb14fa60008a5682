/*
 * The subscription sent beside the server list: the fields of Subscription plus the access
 * username and password of the VPN account.
 */
package com.melmeza.vpnsdk.consumer.model

import com.google.gson.annotations.SerializedName

data class SubscriptionSummary(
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
    val subscriptionPlan: ConsumerFeature? = null,
    @SerializedName("access_username")
    val accessUsername: String? = null,
    @SerializedName("access_password")
    val accessPassword: String? = null
)
