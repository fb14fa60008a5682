package com.melmeza.vpnsdk.consumer.model

import com.google.gson.annotations.SerializedName

/** A single country entry. */
data class ConsumerCountry(
    val uuid: String? = null,
    val name: String = "",
    @SerializedName("iso_code")
    val isoCode: String = ""
)
