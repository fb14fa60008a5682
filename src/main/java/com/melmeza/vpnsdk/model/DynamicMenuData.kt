/*
 * Gson maps the snake_case JSON keys onto these menu fields; start_after and end_after may be
 * null.
 */
package com.melmeza.vpnsdk.model

import com.google.gson.annotations.SerializedName

data class DynamicMenuData(
    @SerializedName("display_type")
    val displayType: String,

    @SerializedName("start_after")
    val startAfter: String?,

    @SerializedName("end_after")
    val endAfter: String?,

    @SerializedName("menus")
    val menus: List<String>
)
