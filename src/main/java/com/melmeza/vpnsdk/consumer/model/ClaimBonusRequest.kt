/*
 * Request body naming the bonus to claim by its integer bonus_id.
 */
package com.melmeza.vpnsdk.consumer.model

import com.google.gson.annotations.SerializedName

data class ClaimBonusRequest(
    @SerializedName("bonus_id")
    val bonusId: Int
)
