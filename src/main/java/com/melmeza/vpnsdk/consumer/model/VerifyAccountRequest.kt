/*
 * Builds the JSON body that submits a subscriber's verification value.
 */
package com.melmeza.vpnsdk.consumer.model

import com.google.gson.annotations.SerializedName

/**
 * The type defaults to "account_verification" unless the caller overrides it.
 */
data class VerifyAccountRequest(
    @SerializedName("subscriber_uuid") val subscriberUuid: String,
    @SerializedName("verification_value") val verificationValue: String,
    val type: String = "account_verification",
)
