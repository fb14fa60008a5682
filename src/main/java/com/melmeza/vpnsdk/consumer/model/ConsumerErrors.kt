/*
 * Holds the detail nested under ConsumerErrorBody.errors: numeric and string error codes plus
 * messages.
 */
package com.melmeza.vpnsdk.consumer.model

import com.google.gson.annotations.SerializedName

data class ConsumerErrors(
    @SerializedName("error_code") val errorCode: Int? = null,
    @SerializedName("app_error_code") val appErrorCode: String? = null,
    @SerializedName("error_messages") val errorMessages: Map<String, List<String>>? = null,
)
