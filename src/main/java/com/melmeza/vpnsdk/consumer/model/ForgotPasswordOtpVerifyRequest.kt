package com.melmeza.vpnsdk.consumer.model

import com.google.gson.annotations.SerializedName

/**
 * Request for forgot password verify with OTP
 */
data class ForgotPasswordOtpVerifyRequest(
    val username: String,
    @SerializedName("verification_value")
    val verificationValue: String
)
