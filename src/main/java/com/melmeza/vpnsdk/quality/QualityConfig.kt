/*
 * Turns a UTF-8 JSON payload into an immutable QualityConfig whose nested Timers, Limits and
 * Features hold defaults for any key the payload leaves out. The public parse decodes the bytes
 * and hands the root object to the private parse, which reads each section, applies bounds to a
 * few numeric fields, and keeps only well-formed site and blocked-rule entries. Any failure along
 * the way yields null rather than an exception, so callers need to handle only null. Once built,
 * the config is read-only, and callers check freshness with isExpired.
 */
package com.melmeza.vpnsdk.quality

import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * Resolved quality config; consumers read from this.
 */
data class QualityConfig(
    val v: Long,
    val country: String,
    val generatedAt: Long,
    val expires: Long,
    val collect: Boolean,
    val uploadUrl: String,
    val timers: Timers = Timers(),
    val limits: Limits = Limits(),
    val features: Features = Features(),
    val sites: List<Site> = emptyList(),
    val operatorsByMcc: Map<String, String> = emptyMap(),
    val operatorsByAsn: Map<String, String> = emptyMap(),
    val blockedRules: List<BlockedRule> = emptyList(),
) {
    /**
     * Equality counts as expired: with expires = 1000, a nowSec of 1000 returns true and 999
     * returns false.
     */
    fun isExpired(nowSec: Long): Boolean = expires <= nowSec

    /**
     * Defaults here are in seconds and are also the fallbacks parse uses when the timers object or
     * one of its keys is absent. For example, 6 * 3600 is 21600.
     */
    data class Timers(
        val configMaxAgeS: Long = 6 * 3600,
        val configRefreshBeforeExpiryS: Long = 3600,
        val summaryPeriodS: Long = 300,
        val summaryUploadEveryS: Long = 900,
        val firstSummaryImmediate: Boolean = true,
        val siteCheckDelayS: Long = 20,
        val siteCheckRetryAfterS: Long = 10,
        val siteCheckWifiEveryS: Long = 6 * 3600,
        val siteCheckMobileRoundsPerDay: Int = 2,
        val attributionMaxAgeS: Long = 30 * 60,
        val netChangeCoalesceS: Long = 5,
        val connectTimeoutS: Long = 120,
        val uploadRetryS: List<Long> = listOf(30, 60, 120, 240, 300),
        val overdueAfterS: Long = 60,
    )

    /**
     * Defaults are byte counts and plain numbers, so 1024 * 1024 is 1048576 bytes a day and
     * busyBps is 262144. Parse clamps only some of these fields.
     */
    data class Limits(
        val batchMax: Int = 200,
        val queueMaxReports: Int = 400,
        val queueMaxAgeS: Long = 72 * 3600,
        val mobileBytesPerDay: Long = 1024 * 1024,
        val minBatteryPct: Int = 20,
        val siteCheckTimeoutS: Int = 8,
        val siteCheckParallel: Int = 2,
        val maxSites: Int = 12,
        val busyBps: Long = 256 * 1024,
    )

    /**
     * Every feature defaults to true, so a payload with no features object turns all of them on.
     */
    data class Features(
        val siteChecks: Boolean = true,
        val summaries: Boolean = true,
        val hideBlocked: Boolean = true,
        val hideIpv6WhenUnavailable: Boolean = true,
        val pruneIpv6Members: Boolean = true,
        val skipOnRoaming: Boolean = true,
        val skipOnDataSaver: Boolean = true,
    )

    /**
     * When built by parse, method is only ever "GET" or "HEAD".
     */
    data class Site(
        val id: String,
        val url: String,
        val group: String,
        val method: String,
    )

    companion object {
        /** Parse the config JSON, or null if it's malformed or missing required fields. */
        fun parse(payload: ByteArray): QualityConfig? {
            // Any exception, such as a root that is not a JSON object and so makes asJsonObject
            // throw, becomes null.
            return try {
                val o = JsonParser.parseString(payload.toString(Charsets.UTF_8)).asJsonObject
                parse(o)
            } catch (e: Exception) {
                null
            }
        }

        private fun parse(o: JsonObject): QualityConfig? {
            // Only v and expires are required; when either one is null, the whole config is
            // rejected.
            val version = o.long("v") ?: return null
            val expires = o.long("expires") ?: return null
            val endpoints = o.obj("endpoints")
            val t = o.obj("timers")
            val l = o.obj("limits")
            val f = o.obj("features")
            // Default instances supply every fallback value, so the constructor defaults stay the
            // single source of them.
            val d = Timers()
            val ld = Limits()
            val fd = Features()
            // summaryPeriodS is raised to at least 60. firstSummaryImmediate stays true unless
            // first_summary_upload is present with another value. In upload_retry_s, non-numeric
            // and non-positive entries are dropped, and an empty result falls back to the
            // defaults, so [0, -5] yields 30, 60, 120, 240, 300.
            val timers = Timers(
                configMaxAgeS = t?.long("config_max_age_s") ?: d.configMaxAgeS,
                configRefreshBeforeExpiryS = t?.long("config_refresh_before_expiry_s") ?: d.configRefreshBeforeExpiryS,
                summaryPeriodS = (t?.long("summary_period_s") ?: d.summaryPeriodS).coerceAtLeast(60),
                summaryUploadEveryS = t?.long("summary_upload_every_s") ?: d.summaryUploadEveryS,
                firstSummaryImmediate = (t?.str("first_summary_upload") ?: "immediate") == "immediate",
                siteCheckDelayS = t?.long("site_check_delay_s") ?: d.siteCheckDelayS,
                siteCheckRetryAfterS = t?.long("site_check_retry_after_s") ?: d.siteCheckRetryAfterS,
                siteCheckWifiEveryS = t?.long("site_check_wifi_every_s") ?: d.siteCheckWifiEveryS,
                siteCheckMobileRoundsPerDay = t?.int("site_check_mobile_rounds_per_day") ?: d.siteCheckMobileRoundsPerDay,
                attributionMaxAgeS = t?.long("attribution_max_age_s") ?: d.attributionMaxAgeS,
                netChangeCoalesceS = t?.long("net_change_coalesce_s") ?: d.netChangeCoalesceS,
                connectTimeoutS = t?.long("connect_timeout_s") ?: d.connectTimeoutS,
                uploadRetryS = t?.arr("upload_retry_s")
                    ?.mapNotNull { it.asLongOrNull() }
                    ?.filter { it > 0 }
                    ?.takeIf { it.isNotEmpty() } ?: d.uploadRetryS,
                overdueAfterS = t?.long("overdue_after_s") ?: d.overdueAfterS,
            )
            // batchMax is clamped to 1..500 (900 becomes 500), and siteCheckParallel to 1..8.
            // queueMaxReports and siteCheckTimeoutS are raised to at least 1. The other limits
            // pass through unbounded.
            val limits = Limits(
                batchMax = (l?.int("batch_max") ?: ld.batchMax).coerceIn(1, 500),
                queueMaxReports = (l?.int("queue_max_reports") ?: ld.queueMaxReports).coerceAtLeast(1),
                queueMaxAgeS = l?.long("queue_max_age_s") ?: ld.queueMaxAgeS,
                mobileBytesPerDay = l?.long("mobile_bytes_per_day") ?: ld.mobileBytesPerDay,
                minBatteryPct = l?.int("min_battery_pct") ?: ld.minBatteryPct,
                siteCheckTimeoutS = (l?.int("site_check_timeout_s") ?: ld.siteCheckTimeoutS).coerceAtLeast(1),
                siteCheckParallel = (l?.int("site_check_parallel") ?: ld.siteCheckParallel).coerceIn(1, 8),
                maxSites = l?.int("max_sites") ?: ld.maxSites,
                busyBps = l?.long("busy_bps") ?: ld.busyBps,
            )
            // Each flag is read on its own, so a partial features object keeps the default true
            // for the flags it omits.
            val features = Features(
                siteChecks = f?.bool("site_checks") ?: fd.siteChecks,
                summaries = f?.bool("summaries") ?: fd.summaries,
                hideBlocked = f?.bool("hide_blocked") ?: fd.hideBlocked,
                hideIpv6WhenUnavailable = f?.bool("hide_ipv6_when_unavailable") ?: fd.hideIpv6WhenUnavailable,
                pruneIpv6Members = f?.bool("prune_ipv6_members") ?: fd.pruneIpv6Members,
                skipOnRoaming = f?.bool("skip_on_roaming") ?: fd.skipOnRoaming,
                skipOnDataSaver = f?.bool("skip_on_data_saver") ?: fd.skipOnDataSaver,
            )
            // Entries that are not objects or lack id or url are skipped instead of failing the
            // config. group defaults to "foreign". Only an exact "GET" selects GET, so "get" or a
            // missing method becomes HEAD.
            val sites = o.arr("sites")?.mapNotNull { e ->
                val obj = e.asObjOrNull() ?: return@mapNotNull null
                val id = obj.str("id") ?: return@mapNotNull null
                val url = obj.str("url") ?: return@mapNotNull null
                Site(id, url, obj.str("group") ?: "foreign", if (obj.str("method").equals("GET")) "GET" else "HEAD")
            } ?: emptyList()
            val ops = o.obj("operators")
            val blocked = o.obj("blocked")
            // A rule is dropped when server_id, family, operator, net_type or status is null.
            // ip_id, protocol and ipv6 are passed through even when null.
            val blockedRules = blocked?.arr("rules")?.mapNotNull { e ->
                val r = e.asObjOrNull() ?: return@mapNotNull null
                val serverId = r.int("server_id") ?: return@mapNotNull null
                BlockedRule(
                    serverId = serverId,
                    ipId = r.int("ip_id"),
                    family = r.str("family") ?: return@mapNotNull null,
                    protocol = r.str("protocol"),
                    operator = r.str("operator") ?: return@mapNotNull null,
                    netType = r.str("net_type") ?: return@mapNotNull null,
                    ipv6 = r.bool("ipv6"),
                    status = r.str("status") ?: return@mapNotNull null,
                )
            } ?: emptyList()

            // country falls back to "ZZ", generatedAt to 0 and collect to true. The operator maps
            // are read from the mcc and asn objects inside operators.
            return QualityConfig(
                v = version,
                country = o.str("country") ?: "ZZ",
                generatedAt = o.long("generated_at") ?: 0,
                expires = expires,
                collect = o.bool("collect") ?: true,
                uploadUrl = endpoints?.str("upload") ?: "",
                timers = timers, limits = limits, features = features, sites = sites,
                operatorsByMcc = ops?.obj("mcc").toStringMap(),
                operatorsByAsn = ops?.obj("asn").toStringMap(),
                blockedRules = blockedRules,
            )
        }
    }
}
