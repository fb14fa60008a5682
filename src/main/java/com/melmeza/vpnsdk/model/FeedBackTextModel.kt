/*
 * One text choice of the feedback form, kept as a Gson list in UserDefaults.
 */
package com.melmeza.vpnsdk.model

data class FeedBackTextModel(
    val id: Int = 0,
    val text: String = ""
)
