package com.melmeza.vpnsdk.consumer.model

/**
 * Data for forgot password verify with OTP
 */
data class ForgotPasswordOtpVerifyData(
    val subscriber: OtpVerifySubscriber? = null,
    val verification: OtpVerification? = null
)
