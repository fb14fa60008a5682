/*
 * Normalizes an "H:M:S" session string to zero-padded display, hiding hours when zero: "0:05:09"
 * gives "05:09", "1:5:9" gives "01:05:09".
 */
package com.evreno.vpn.core.util

import java.util.Locale

object SessionTimeFormatter {

    fun format(sessionTime: String?): String {
        val parts = sessionTime?.split(":")?.mapNotNull { it.trim().toIntOrNull() }.orEmpty()
        // Non-numeric parts are dropped, so "1:x:3" is returned as given.
        if (parts.size != 3) return sessionTime?.takeIf { it.isNotBlank() } ?: "00:00"

        val (hours, minutes, seconds) = parts

        return if (hours > 0) {
            String.format(Locale.US, "%02d:%02d", hours, minutes) + ":%02d".format(Locale.US, seconds)
        } else {
            String.format(Locale.US, "%02d:%02d", minutes, seconds)
        }
    }
}
