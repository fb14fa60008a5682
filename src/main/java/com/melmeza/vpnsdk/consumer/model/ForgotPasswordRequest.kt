package com.melmeza.vpnsdk.consumer.model

/**
 * Request for forgot password
 */
data class ForgotPasswordRequest(
    val username: String
)
