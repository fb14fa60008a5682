/*
 * Holds one subscriber content item read by Gson: popup text, button label and URL, display mode,
 * priority and images, with snake_case JSON keys mapped to camelCase properties.
 */
package com.melmeza.vpnsdk.consumer.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so keys missing from the JSON leave null, or an empty list for
 * images, whose key stays unrenamed.
 */
data class SubscriberContent(
    @SerializedName("content_name")
    val contentName: String? = null,
    @SerializedName("content_type")
    val contentType: String? = null,
    @SerializedName("content_priority")
    val contentPriority: Int? = null,
    @SerializedName("display_mode_name")
    val displayModeName: String? = null,
    @SerializedName("display_mode_code")
    val displayModeCode: String? = null,
    @SerializedName("popup_button_label")
    val popupButtonLabel: String? = null,
    @SerializedName("popup_button_url")
    val popupButtonUrl: String? = null,
    @SerializedName("popup_title")
    val popupTitle: String? = null,
    @SerializedName("popup_short_description")
    val popupShortDescription: String? = null,
    val images: List<ContentImage> = emptyList()
)
