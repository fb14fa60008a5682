/*
 * Gson model of a bonus after claiming, with the same fields and JSON keys as BonusEntry, all
 * nullable and defaulting to null.
 */
package com.melmeza.vpnsdk.consumer.model

import com.google.gson.annotations.SerializedName

data class ClaimedBonus(
    val id: Int? = null,

    @SerializedName("subscriber_id")
    val subscriberId: Int? = null,

    @SerializedName("bonus_type")
    val bonusType: String? = null,

    @SerializedName("usages_status")
    val usagesStatus: String? = null,

    @SerializedName("used_bonus_code")
    val usedBonusCode: String? = null,

    @SerializedName("start_at")
    val startAt: String? = null,

    @SerializedName("end_at")
    val endAt: String? = null
)
