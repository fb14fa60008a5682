/*
 * Request body for a password reset that sends the new password, its confirmation and a
 * verification value; all four are required.
 */
package com.melmeza.vpnsdk.consumer.model

import com.google.gson.annotations.SerializedName

data class ResetPasswordRequest(
    val username: String,
    val password: String,

    @SerializedName("password_confirmation")
    val passwordConfirmation: String,

    @SerializedName("verification_value")
    val verificationValue: String
)
