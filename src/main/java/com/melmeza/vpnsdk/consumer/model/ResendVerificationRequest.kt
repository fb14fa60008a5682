/*
 * Request body for resending verification; subscriber_uuid and username are both optional and
 * default to null.
 */
package com.melmeza.vpnsdk.consumer.model

import com.google.gson.annotations.SerializedName

data class ResendVerificationRequest(
    @SerializedName("subscriber_uuid")
    val subscriberUuid: String? = null,

    @SerializedName("username")
    val username: String? = null
)
