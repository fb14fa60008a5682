/*
 * Password-reset verification method and expiry, both nullable, mapped from snake_case keys.
 */
package com.melmeza.vpnsdk.consumer.model

import com.google.gson.annotations.SerializedName

data class ForgotPasswordData(
    @SerializedName("verification_method")
    val verificationMethod: String? = null,
    @SerializedName("expires_at")
    val expiresAt: String? = null
)
