/*
 * Request body of the consumer login: the account or social token, the reseller and plan it logs
 * in under, and the device it logs in from; Gson writes snake_case keys.
 */
package com.melmeza.vpnsdk.consumer.model

import com.google.gson.annotations.SerializedName

data class LoginRequest(
    @SerializedName("social_login_token")
    val socialLoginToken: String? = null,
    @SerializedName("business_domain_id")
    val businessDomainId: String? = null,
    @SerializedName("reseller_id")
    val resellerId: Int? = null,
    @SerializedName("reseller_level")
    val resellerLevel: Int? = null,
    @SerializedName("remember_me")
    val rememberMe: Boolean? = null,
    @SerializedName("subscription_plan_id")
    val subscriptionPlanId: String? = null,
    val username: String = "",
    val password: String = "",
    val platform: String = "android",
    @SerializedName("app_version")
    val appVersion: String = "",
    @SerializedName("device_model")
    val deviceModel: String = "",
    @SerializedName("device_udid")
    val deviceUdid: String = "",
    @SerializedName("device_data")
    val deviceData: DeviceData? = null
)
