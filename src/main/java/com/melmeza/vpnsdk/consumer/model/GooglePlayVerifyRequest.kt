package com.melmeza.vpnsdk.consumer.model

/**
 * Google Play verification request
 */
data class GooglePlayVerifyRequest(
    val provider: String = "google-pay",
    val username: String,
    val type: String = "subscription",
    val token: String
)
