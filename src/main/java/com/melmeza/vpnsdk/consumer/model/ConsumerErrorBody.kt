/*
 * Models an error response body: a status code, a message and optional nested errors.
 */
package com.melmeza.vpnsdk.consumer.model

import com.google.gson.annotations.SerializedName

data class ConsumerErrorBody(
    @SerializedName("status_code") val statusCode: Int = 0,
    val message: String = "",
    val errors: ConsumerErrors? = null,
)
