/*
 * Holds one HTTP exchange's outcome: the status code (-1 when no response arrived), the body, a
 * Retry-After in seconds and, for a failure without a response, its reason.
 */
package com.melmeza.vpnsdk.quality

/** Result of [QualityHttp.post]. */
data class HttpResult(
    val code: Int,
    val body: String?,
    val retryAfterS: Long?,
    val reason: String? = null,
) {
    /** Short text for the event log: "HTTP 503" or "no response (SocketTimeoutException)". */
    fun describe(): String =
        if (code > 0) "HTTP $code" else "no response" + (reason?.let { " ($it)" } ?: "")
}
