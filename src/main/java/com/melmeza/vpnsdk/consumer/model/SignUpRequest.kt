/*
 * Request body for creating an account; SerializedName gives the JSON key wherever it differs from
 * the Kotlin property name.
 */
package com.melmeza.vpnsdk.consumer.model

import com.google.gson.annotations.SerializedName

/**
 * Plan id, username, password and confirmation are required, while reseller price, names, recovery
 * email and the promotional-agreement flag default to null; the flag is a String, not a Boolean.
 */
data class SignUpRequest(
    @SerializedName("subscription_plan_id")
    val subscriptionPlanId: String,

    @SerializedName("reseller_subscription_plan_price_id")
    val resellerPlanPriceId: String? = null,

    val username: String,
    val password: String,

    @SerializedName("password_confirmation")
    val passwordConfirmation: String,

    @SerializedName("first_name")
    val firstName: String? = null,

    @SerializedName("last_name")
    val lastName: String? = null,

    @SerializedName("recovery_email")
    val recoveryEmail: String? = null,

    @SerializedName("is_agreed_for_promotional_update")
    val isAgreedForPromotionalUpdate: String? = null
)
