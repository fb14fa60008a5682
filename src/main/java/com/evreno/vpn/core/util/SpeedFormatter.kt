/*
 * Splits a speed string at its first space into a number and a unit, defaulting blank input to
 * zero KB/s.
 */
package com.evreno.vpn.core.util

object SpeedFormatter {
    /** Splits "1.25 MB/s" into "1.25" and "MB/s". */
    fun split(speed: String?): Pair<String, String> {
        val s = speed?.trim().orEmpty()
        if (s.isEmpty()) return "0" to "KB/s"
        val idx = s.indexOf(' ')
        // With no space, or a leading one after trimming, the whole string is the number and the
        // unit is empty.
        return if (idx > 0) s.substring(0, idx) to s.substring(idx + 1) else s to ""
    }
}
