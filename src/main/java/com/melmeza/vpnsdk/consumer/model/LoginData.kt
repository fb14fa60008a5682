/*
 * Login result: the access and refresh tokens, the subscriber and their subscriptions.
 */
package com.melmeza.vpnsdk.consumer.model

import com.google.gson.annotations.SerializedName

data class LoginData(
    @SerializedName("access_token")
    val accessToken: String = "",
    @SerializedName("refresh_token")
    val refreshToken: String = "",
    val subscriber: Subscriber? = null,
    val subscriptions: List<Subscription> = emptyList()
)
