/*
 * Gson maps one JSON slider entry onto this class by its serialized keys: image, click URL and two
 * priority integers.
 */
package com.melmeza.vpnsdk.model

import com.google.gson.annotations.SerializedName

data class SliderImage(
    @SerializedName("img")
    val img: String,
    @SerializedName("onclick_url")
    val onClickUrl: String,
    @SerializedName("slider_priority")
    val sliderPriority: Int,
    @SerializedName("priority_slider_img_priority")
    val prioritySliderImgPriority: Int
)
