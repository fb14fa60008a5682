/*
 * Holds one bonus record mapped by Gson from snake_case keys, with its start and end times kept as
 * raw strings.
 */
package com.melmeza.vpnsdk.consumer.model

import com.google.gson.annotations.SerializedName

/**
 * All parameters have defaults, so a missing id key leaves id at 0.
 */
data class SubscriberBonus(
    val id: Int = 0,
    @SerializedName("usages_status")   val usagesStatus: String?  = null,
    @SerializedName("used_bonus_code") val usedBonusCode: String? = null,
    @SerializedName("bonus_plan_name") val bonusPlanName: String? = null,
    @SerializedName("start_at")        val startAt: String?       = null,
    @SerializedName("end_at")          val endAt: String?         = null
)
