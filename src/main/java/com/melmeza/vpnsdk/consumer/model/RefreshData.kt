/*
 * Token refresh result: the new access token and, when the server rotates it, a new refresh token.
 */
package com.melmeza.vpnsdk.consumer.model

import com.google.gson.annotations.SerializedName

data class RefreshData(
    @SerializedName("access_token")
    val accessToken: String = "",
    @SerializedName("refresh_token")
    val refreshToken: String = ""
)
