/*
 * Holds one quality step: a millisecond timestamp, its kind, outcome and text.
 */
package com.melmeza.vpnsdk.quality

data class QualityEvent(
    val atMs: Long,
    val kind: Kind,
    val status: Status,
    val title: String,
    val detail: String = "",
) {
    enum class Kind { SWITCH, CONFIG, REPORT, UPLOAD }
    enum class Status { SUCCESS, FAILED, SKIPPED, INFO }
}
