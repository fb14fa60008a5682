/*
 * One emoji choice of the feedback form, kept as a Gson list in UserDefaults.
 */
package com.melmeza.vpnsdk.model

data class FeedBackEmojiModel(
    val id: Int = 0,
    val emoji: String = "",
    val title: String = ""
)
