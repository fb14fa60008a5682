/*
 * One image of a subscriber content item: its URL and its type, such as "banner".
 */
package com.melmeza.vpnsdk.consumer.model

data class ContentImage(
    val url: String? = null,
    val type: String? = null
)
