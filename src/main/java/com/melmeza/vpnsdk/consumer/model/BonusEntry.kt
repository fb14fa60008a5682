/*
 * Gson model of one bonus record; every field is nullable and defaults to null, so keys missing
 * from the JSON stay null.
 */
package com.melmeza.vpnsdk.consumer.model

import com.google.gson.annotations.SerializedName

data class BonusEntry(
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
