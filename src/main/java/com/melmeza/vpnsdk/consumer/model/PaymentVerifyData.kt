/*
 * Result of a verified Google Play purchase: the subscription status it gives, for whom and which
 * product, and until when.
 */
package com.melmeza.vpnsdk.consumer.model

import com.google.gson.annotations.SerializedName

data class PaymentVerifyData(
    val status: String? = null,
    val username: String? = null,
    @SerializedName("product_id")
    val productId: String? = null,
    @SerializedName("expire_at")
    val expireAt: String? = null
)
