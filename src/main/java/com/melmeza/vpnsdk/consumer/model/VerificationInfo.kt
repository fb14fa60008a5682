/*
 * Holds account verification state that Gson reads from JSON, mapping snake_case keys onto these
 * properties.
 */
package com.melmeza.vpnsdk.consumer.model

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so a key absent from the payload stays null.
 */
data class VerificationInfo(
    val type: String? = null,
    val status: String? = null,
    val method: String? = null,
    @SerializedName("expires_at") val expiresAt: String? = null,
    @SerializedName("max_attempts") val maxAttempts: Int? = null,
    @SerializedName("remaining_attempts") val remainingAttempts: Int? = null,
)
