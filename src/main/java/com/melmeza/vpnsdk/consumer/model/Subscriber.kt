/*
 * Holds subscriber profile fields that Gson maps from snake_case JSON keys, every one nullable.
 */
package com.melmeza.vpnsdk.consumer.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter defaults to null, so Kotlin also generates a no-arg constructor, and a JSON key
 * that is absent leaves its field null.
 */
data class Subscriber(
    val uuid: String?                             = null,
    val username: String?                         = null,
    @SerializedName("first_name")          val firstName: String?         = null,
    @SerializedName("last_name")           val lastName: String?          = null,
    @SerializedName("full_name")           val fullName: String?          = null,
    @SerializedName("bonus_code")          val bonusCode: String?         = null,
    @SerializedName("recovery_email")      val recoveryEmail: String?     = null,
    @SerializedName("verification_status") val verificationStatus: String? = null,
    val status: String?                           = null
)
