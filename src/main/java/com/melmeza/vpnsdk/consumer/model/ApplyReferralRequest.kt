/*
 * Request body that Gson serializes with the referral code under refer_code.
 */
package com.melmeza.vpnsdk.consumer.model

import com.google.gson.annotations.SerializedName

data class ApplyReferralRequest(
    @SerializedName("refer_code")
    val referCode: String
)
