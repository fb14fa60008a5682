/*
 * Country lookups by time zone, from the ICU time-zone data of the platform.
 */
package com.melmeza.vpnsdk.util

import android.icu.util.TimeZone

object CountryUtils {
    /** ISO country code of a time-zone id (e.g. "Asia/Shanghai" → "CN"), or null when it has none. */
    fun getCountryCodeForTimeZone(timeZoneId: String): String? =
        runCatching { TimeZone.getRegion(timeZoneId) }.getOrNull()?.takeIf { it.length == 2 }
}
