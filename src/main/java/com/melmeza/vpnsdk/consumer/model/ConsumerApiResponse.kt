/*
 * Generic response envelope in which status_code and message wrap a payload of type T.
 */
package com.melmeza.vpnsdk.consumer.model

import com.google.gson.annotations.SerializedName

data class ConsumerApiResponse<T>(
    @SerializedName("status_code")
    val statusCode: Int = 0,
    val message: String = "",
    val data: T? = null
)
