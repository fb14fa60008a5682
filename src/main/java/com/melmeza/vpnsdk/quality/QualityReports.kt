/*
 * Builds the JSON bodies for eight telemetry event types as Gson JsonObjects, with no IO. Seven
 * builders start from base(), which stamps type, a fresh event id, the session id and a floor-10
 * timestamp. The builders then add fields through a private put() that keeps numbers and booleans
 * typed and writes nulls as JsonNull. apiFailure alone skips base() and carries a sequence number
 * and an hour_utc string instead of session_id and ts. The normalising helpers (floor10,
 * byteBracket, durationBucket, msOrNull, httpStatusOrNull) coarsen raw values before they are
 * written.
 */
package com.melmeza.vpnsdk.quality

import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

/**
 * Pure builders for the 8 service-quality telemetry event bodies.
 * No IO, no clock reads — every timestamp/counter comes in as an argument, so the
 * rules (ms→floor-10, byte brackets, duration buckets, HTTP-status-only-as-number,
 * trigger value, the `session_ids` list) are unit-testable with fixed inputs.
 */
object QualityReports {
    /**
     * Values written to each body's "type" field; every builder uses exactly one of these.
     */
    const val TYPE_CONNECT_ATTEMPT = "connect_attempt"
    const val TYPE_CONNECT_RESULT = "connect_result"
    const val TYPE_SESSION_END = "session_end"
    const val TYPE_QUALITY = "quality"
    const val TYPE_NET_ATTR = "net_attr"
    const val TYPE_WEB_PROBE = "web_probe"
    const val TYPE_NET_CHANGE = "net_change"
    const val TYPE_API_FAILURE = "api_failure"

    /**
     * Lower clamp for period_s in quality(); a reported period of 30 is sent as 60.
     */
    private const val MIN_PERIOD_S = 60L

    private const val MAX_PERIOD_S = 900L // never above 15 min

    /**
     * Called once per built event, so two bodies built from the same inputs still get different
     * event_id values.
     */
    fun newUuid(): String = UUID.randomUUID().toString().lowercase()

    /** Сырые ms → floor к десяткам (10→10, 17→10, 0→0). */
    fun floor10(ms: Long): Long = if (ms <= 0) 0L else ms - (ms % 10)

    /** Сырые байты → bracket `54 - clz64(n)`, ограниченный 0..20 (0→0). */
    fun byteBracket(bytes: Long): Int {
        if (bytes <= 0) return 0
        // The bracket is the highest set bit's index minus 9, so 1024 gives 1, 1,500,000 (highest
        // bit 20) gives 11, anything under 1024 gives 0, and 2^29 or more gives 20.
        return (54 - java.lang.Long.numberOfLeadingZeros(bytes)).coerceIn(0, 20)
    }

    /** Длительность → бакет (`<1m`, `1-10m`, `10-60m`, `1-6h`, `>6h`). */
    fun durationBucket(seconds: Long): String = when {
        // Bounds are exclusive upward, so 59 is "<1m", 60 is "1-10m" and 600 is "10-60m".
        seconds < 60L -> "<1m"
        seconds < 600L -> "1-10m"
        seconds < 3600L -> "10-60m"
        seconds < 21_600L -> "1-6h"
        else -> ">6h"
    }

    /** HTTP status — только число (100..599) или null. */
    fun httpStatusOrNull(status: Int?): Int? = status?.takeIf { it in 100..599 }

    /** ms поля — null если метрика недоступна; отрицательное = «нет данных» → null, а не 0. */
    fun msOrNull(ms: Long?): Long? = ms?.takeIf { it >= 0 }?.let(::floor10)

    /**
     * The common header for every event except api_failure; ts is floored, so 1234567 becomes
     * 1234560.
     */
    private fun base(type: String, sessionId: String, tsMs: Long): JsonObject =
        JsonObject().apply {
            put("type", type)
            put("event_id", newUuid())
            put("session_id", sessionId)
            put("ts", floor10(tsMs))
        }

    /**
     * Час события, `yyyy-MM-dd'T'HH:00:00Z`, UTC. `nowMs` = wall clock at capture.
     */
    fun hourUtc(nowMs: Long): String {
        // A new formatter is built on each call, and the quoted ":00:00Z" literal drops minutes
        // and seconds. Any moment inside an hour therefore yields the same string.
        val fmt = SimpleDateFormat("yyyy-MM-dd'T'HH':00:00Z'", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
        return fmt.format(Date(nowMs))
    }

    fun connectAttempt(
        sessionId: String, tsMs: Long,
        serverId: Int, ipId: Int?, serverCountry: String, serverName: String?, protocol: String,
        transport: String, ipFamily: String, endpointHash: String,
        configVersion: String, singboxMode: String, netType: String,
        carrierMccMnc: String, hasIpv4: Boolean, hasIpv6: Boolean,
        attribution: Attribution?,
    ): JsonObject = base(TYPE_CONNECT_ATTEMPT, sessionId, tsMs).apply {
        put("server_id", serverId)
        // Only a positive ip id is written; 0 or null leaves the key out entirely rather than
        // writing JsonNull.
        ipId?.takeIf { it > 0 }?.let { put("ip_id", it) } // 0/null → опускаем
        put("server_country", serverCountry)
        if (!serverName.isNullOrBlank()) put("server_name", serverName)
        put("protocol", protocol); put("transport", transport); put("ip_family", ipFamily)
        put("endpoint_hash", endpointHash); put("config_version", configVersion)
        put("singbox_mode", singboxMode); put("net_type", netType)
        put("carrier_mcc_mnc", carrierMccMnc)
        put("has_ipv4", hasIpv4); put("has_ipv6", hasIpv6)
        // attempt_no and trigger are fixed here and do not come from the caller.
        put("attempt_no", 1)
        put("trigger", "user")
        // Network attribution is attached only when an ASN above 0 is known. A negative age is
        // sent as 0.
        if (attribution != null && attribution.asn > 0) {
            put("net_asn", attribution.asn)
            put("net_cc", attribution.cc)
            put("net_region", attribution.region)
            put("net_age_s", attribution.ageS.coerceAtLeast(0L))
        }
    }

    fun connectResult(
        sessionId: String, tsMs: Long, ok: Boolean,
        timeToConnectMs: Long?, errorClass: String?, member: String?,
    ): JsonObject = base(TYPE_CONNECT_RESULT, sessionId, tsMs).apply {
        put("ok", ok)
        // A null or negative time becomes JsonNull, and 1234 becomes 1230.
        put("time_to_connect_ms", msOrNull(timeToConnectMs))
        // first_byte_ms is always written as JsonNull.
        put("first_byte_ms", null)
        // On success error_class is always null, even if one was passed. On failure a missing
        // class becomes "unknown".
        put("error_class", if (ok) null else (errorClass ?: "unknown"))
        put("member", member)
    }

    fun sessionEnd(sessionId: String, tsMs: Long, s: SessionStats, reason: String): JsonObject =
        base(TYPE_SESSION_END, sessionId, tsMs).apply {
            put("duration_b", durationBucket(s.durationS))
            put("total_up_b", byteBracket(s.totalUpBytes))
            put("total_down_b", byteBracket(s.totalDownBytes))
            put("reason", reason)
            put("drops_count", s.dropsCount.coerceAtLeast(0))
            // active capped at the session duration, busy capped at active.
            val activeS = s.activeS.coerceIn(0L, s.durationS.coerceAtLeast(0L))
            put("active_s", activeS)
            put("busy_s", s.busyS.coerceIn(0L, activeS))
            put("max_sustained_down_bps", s.maxSustainedDownBps.coerceAtLeast(0L))
        }

    fun quality(
        sessionId: String, tsMs: Long, s: PeriodStats, member: String?,
        rtt: List<RttSample> = emptyList(),
    ): JsonObject = base(TYPE_QUALITY, sessionId, tsMs).apply {
        // The clamped period, not the raw one, then caps active_s below.
        val period = s.periodS.coerceIn(MIN_PERIOD_S, MAX_PERIOD_S)
        put("period_s", period)
        put("sustained_down_bps", s.sustainedDownBps.coerceAtLeast(0L))
        put("sustained_up_bps", s.sustainedUpBps.coerceAtLeast(0L))
        put("down_peak_bps", s.downPeakBps.coerceAtLeast(0L))
        put("up_peak_bps", s.upPeakBps.coerceAtLeast(0L))
        put("down_bytes_b", byteBracket(s.downBytes))
        put("up_bytes_b", byteBracket(s.upBytes))
        // active capped at period, busy capped at active.
        val activeS = s.activeS.coerceIn(0L, period)
        put("active_s", activeS)
        put("busy_s", s.busyS.coerceIn(0L, activeS))
        put("member", member)
        // Per-period RTT samples and jitter, only when samples are present.
        if (rtt.isNotEmpty()) {
            add("rtt_samples", JsonArray().apply {
                rtt.forEach { sample ->
                    add(JsonObject().apply {
                        put("member", sample.member)
                        put("rtt_ms", floor10(sample.rttMs)) // same floor-10 as ms fields
                    })
                }
            })
            // Jitter is the mean of the samples that have one, truncated and then floored to 10.
            // Jitters 12 and 25 average 18.5, which becomes 18 and then 10.
            periodJitterMs(rtt)?.let { put("jitter_ms", floor10(it)) }
        }
    }

    /** Per-period jitter = mean of present [RttSample.jitterMs]; null if none present. */
    fun periodJitterMs(rtt: List<RttSample>): Long? =
        rtt.mapNotNull { it.jitterMs }.takeIf { it.isNotEmpty() }?.average()?.toLong()

    fun netAttr(sessionId: String, tsMs: Long, asn: Long, cc: String?, region: String?, sessionIds: List<String>): JsonObject =
        base(TYPE_NET_ATTR, sessionId, tsMs).apply {
            put("net_asn", asn); put("net_cc", cc); put("net_region", region)
            // The ids are copied in list order; an empty list still produces an empty array.
            add("session_ids", JsonArray().apply { sessionIds.forEach { add(it) } })
        }

    fun webProbe(
        sessionId: String, tsMs: Long, site: String, group: String, route: String,
        ok: Boolean, dnsMs: Long?, dnsResult: String, connectMs: Long?, ttfbMs: Long?,
        totalMs: Long?, httpStatus: Int?, errorClass: String?, member: String?,
    ): JsonObject = base(TYPE_WEB_PROBE, sessionId, tsMs).apply {
        put("site", site); put("group", group); put("route", route); put("ok", ok)
        // Every timing field passes through msOrNull, so an unavailable or negative measurement is
        // sent as null rather than 0.
        put("dns_ms", msOrNull(dnsMs)); put("dns_result", dnsResult)
        put("connect_ms", msOrNull(connectMs)); put("ttfb_ms", msOrNull(ttfbMs))
        // A status outside 100..599, such as 0 or 999, is written as null.
        put("total_ms", msOrNull(totalMs)); put("http_status", httpStatusOrNull(httpStatus))
        put("error_class", errorClass); put("member", member)
    }

    fun netChange(
        sessionId: String, tsMs: Long, fromNetType: String, toNetType: String,
        carrierMccMnc: String, hasIpv4: Boolean, hasIpv6: Boolean,
        tunnelSurvived: Boolean, reconnectMs: Long = 0,
    ): JsonObject = base(TYPE_NET_CHANGE, sessionId, tsMs).apply {
        put("from_net_type", fromNetType); put("to_net_type", toNetType)
        put("carrier_mcc_mnc", carrierMccMnc)
        put("has_ipv4", hasIpv4); put("has_ipv6", hasIpv6)
        put("tunnel_survived", tunnelSurvived)
        // The clamp runs before flooring, so -5 becomes 0 and 47 becomes 40.
        put("reconnect_ms", floor10(reconnectMs.coerceAtLeast(0)))
    }

    fun apiFailure(
        seq: Long, nowMs: Long,
        endpoint: String, errorClass: String, httpStatus: Int?,
        netType: String, hasIpv4: Boolean, hasIpv6: Boolean,
    ): JsonObject = JsonObject().apply {
        put("type", TYPE_API_FAILURE)
        put("event_id", newUuid())
        put("seq", seq)
        put("hour_utc", hourUtc(nowMs))
        put("endpoint", endpoint)
        put("error_class", errorClass)
        put("http_status", httpStatusOrNull(httpStatus))
        // Only the exact value "eth" is renamed; every other net type passes through unchanged.
        put("net_type", if (netType == "eth") "ethernet" else netType)
        put("has_ipv4", hasIpv4)
        put("has_ipv6", hasIpv6)
    }

    // Maps a value to a JSON element: null → JsonNull, Boolean/Number → typed primitive,
    // anything else → its string form.
    private fun JsonObject.put(key: String, value: Any?) {
        // add() replaces any earlier value under the same key, so the last put for a key wins.
        add(
            key,
            when (value) {
                // Null is written as an explicit JsonNull entry, so the key is present in the
                // object rather than absent.
                null -> JsonNull.INSTANCE
                is Boolean -> JsonPrimitive(value)
                is Number -> JsonPrimitive(value)
                else -> JsonPrimitive(value.toString())
            },
        )
    }

    /**
     * Input for connectAttempt's net_* fields, which are written only when asn is above 0.
     */
    data class Attribution(
        val asn: Long,
        val cc: String?,
        val region: String?,
        val ageS: Long,
    )
}
