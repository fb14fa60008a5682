/*
 * Turns backend date strings into a display form and checks them against the current time. Both
 * public functions go through parseDate, which picks ISO or plain patterns by whether the string
 * contains 'T' and returns null instead of throwing, so each caller chooses its own fallback.
 */
package com.evreno.vpn.core.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DateFormatter {

    // ISO-8601 format with an explicit offset, evaluated in UTC
    private val isoFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).apply {
        // Only this format is pinned to UTC; the two plain formats below use the device's default
        // time zone.
        timeZone = TimeZone.getTimeZone("UTC")
    }

    // Plain date format — for date-only strings
    private val plainDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    // Plain datetime format — for non-ISO datetime strings with space separator
    private val plainDateTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)

    private val expiryFormat = SimpleDateFormat("dd-MMM-yyyy", Locale.US)

    /**
     * Parse a date/datetime string and return the parsed Date.
     * Handles ISO-8601 with fractional seconds and timezone offsets,
     * plain date ("2026-05-23"), and plain datetime ("2026-05-21 12:00:00").
     * Returns null if parsing fails.
     */
    private fun parseDate(dateString: String): Date? {
        return if (dateString.contains('T')) {
            // ISO format — try parsing directly first
            runCatching { isoFormat.parse(dateString) }.getOrNull()
                ?: run {
                    // The pattern has no fraction field, so ".123" is stripped. A trailing "Z"
                    // becomes "+00:00", and a compact offset such as "+0530" gets a colon,
                    // becoming "+05:30".
                    var normalized = dateString.replace(Regex("\\.\\d+"), "")
                    if (normalized.endsWith("Z")) {
                        normalized = normalized.dropLast(1) + "+00:00"
                    }
                    normalized = normalized.replace(Regex("([+-]\\d{2})(\\d{2})$"), "\$1:\$2")
                    runCatching { isoFormat.parse(normalized) }.getOrNull()
                }
        } else {
            // Datetime is tried first because the date-only pattern would also accept a datetime
            // string and silently drop its time part.
            runCatching { plainDateTimeFormat.parse(dateString) }.getOrNull()
                ?: runCatching { plainDateFormat.parse(dateString) }.getOrNull()
        }
    }

    /**
     * Parse backend dates and return human-readable expiry date ("23-May-2026").
     * Returns "—" for null/blank input and the input itself if parsing fails.
     */
    fun formatExpiryDate(dateString: String?): String {
        if (dateString.isNullOrBlank()) return "\u2014"
        // Unparseable input is shown as given rather than hidden.
        val date = parseDate(dateString) ?: return dateString
        return expiryFormat.format(date)
    }

    /**
     * Check whether the given expire_at date has passed.
     */
    fun isExpired(expireAt: String?): Boolean {
        if (expireAt.isNullOrBlank()) return false
        val date = parseDate(expireAt) ?: return false
        // Blank or unparseable input counts as not expired, and a time exactly equal to now counts
        // as expired.
        return date.time <= System.currentTimeMillis()
    }
}
