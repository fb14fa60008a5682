/*
 * Keeps the remote quality config: it decides when to fetch, sends an HMAC-signed POST, checks the
 * ECDSA-signed reply and saves it through QualityStore. refreshIfNeeded runs under a mutex and
 * goes through feature, network, back-off, freshness and per-network rate checks before it calls
 * fetch. fetch then hands a 200 reply to handleResponse, which verifies, checks the version and
 * persists the reply. current() loads the saved copy lazily and verifies it again. A direct fetch
 * (tunnel down) also records the network's ASN attribution, which later requests and country hints
 * reuse.
 */
package com.melmeza.vpnsdk.quality

import android.content.Context
import android.os.SystemClock
import android.provider.Settings
import android.util.Base64

import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive

import java.util.Locale

import kotlin.math.abs

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Cache of the signed remote quality config.
 *
 * It only talks to the network while the feature is active ([isActive]), directly over the underlying network while the
 * VPN is off and through the tunnel otherwise. A reply is persisted only after its ECDSA signature checks out against
 * the key from [QualitySecrets]; the HMAC headers only identify the app. The saved copy, its wall and elapsed-realtime
 * stamps and the 429 back-off live in [QualityStore]. Direct fetches also store the network's ASN attribution.
 */
internal class QualityConfigRepository(
    context: Context,
    private val store: QualityStore,
    private val monitor: QualityNetworkMonitor,
    private val appInfo: QualityAppInfo,
    private val isActive: () -> Boolean,
    private val isVpnConnected: () -> Boolean,
    private val onConfigChanged: (QualityConfig) -> Unit,
    private val onAttribution: (NetAttribution) -> Unit,
) {
    /**
     * Lets only one refreshIfNeeded run at a time, so two callers never fetch at once;
     * lastAttemptKey and lastAttemptAtMs are meant to be read and written under it.
     */
    private val mutex = Mutex()
    private val contentResolver = context.applicationContext.contentResolver

    /**
     * Set to true once the saved copy has been read from disk, or once a fetch or clear has made
     * that read unneeded; it is always written inside synchronized(this) together with cached.
     */
    @Volatile private var loaded = false
    @Volatile private var cached: QualityConfig? = null

    /** The device boot count, or -1 if it can't be read; elapsed-realtime stamps are only comparable within one boot. */
    private fun bootCount(): Int =
        try { Settings.Global.getInt(contentResolver, Settings.Global.BOOT_COUNT) } catch (_: Exception) { -1 }

    // ── read path ───────────────────────────────────────────────────────────────────────────────

    /** The saved config, or null before the first successful fetch. The stored payload is verified against the pinned
     *  key again on load, so a damaged copy is not used. */
    fun current(): QualityConfig? {
        // Double-checked: the volatile read skips the lock once loaded, and the second check
        // inside the lock makes concurrent first callers run loadFromDisk only once.
        if (!loaded) synchronized(this) { if (!loaded) loadFromDisk() }
        return cached
    }

    /** The current config unless it has expired. Does not check staleness. */
    fun valid(nowMs: Long = System.currentTimeMillis()): QualityConfig? =
        current()?.takeUnless { it.isExpired(nowMs / 1000) }

    /** The country hint: the last country saved from a direct fetch if it is a 2-letter code, else the SIM country. */
    fun countryHint(): String? = store.lastDirectCountry?.takeIf { it.length == 2 } ?: monitor.simCountry()

    /** The saved ASN attribution for [net], or null (no row, different network, or older than the config's
     *  `attribution_max_age_s`). */
    fun freshAttribution(net: NetSnapshot?, nowMs: Long): NetAttribution? {
        net ?: return null
        val a = readAttribution() ?: return null
        // With no saved config, falls back to 1800 s; a config with attributionMaxAgeS = 600
        // allows only 10 minutes.
        val ttlS = current()?.timers?.attributionMaxAgeS ?: DEFAULT_ATTRIBUTION_AGE_S
        // Example: atMs = 1,000,000, nowMs = 2,700,000 and a TTL of 1800 s gives an age of
        // 1,700,000 ≤ 1,800,000, so it is fresh. A nowMs before atMs (clock moved back) is never
        // fresh.
        val fresh = a.networkKey == net.networkKey && nowMs >= a.atMs && nowMs - a.atMs <= ttlS * 1000
        return a.takeIf { fresh }
    }

    // ── write path ──────────────────────────────────────────────────────────────────────────────

    /**
     * Fetches a fresh config when there is none, the country hint differs from the saved one, or the saved one is stale.
     * Only while the feature is active ([isActive]) and an underlying network is known.
     */
    suspend fun refreshIfNeeded(net: NetSnapshot?) {
        mutex.withLock {
            // Checks run from cheapest to most specific, so a skipped call never touches the
            // clock, the disk or the network.
            if (!isActive()) { QualityLog.d { "config: skipped, feature off (switch, secret, URL or opt-out)" }; return }
            if (net == null) { QualityLog.d { "config: skipped, no underlying network yet" }; return }
            val url = store.remoteConfigUrl
            if (url.isBlank()) return   // feature off
            val now = System.currentTimeMillis()
            // Honour the 429 back-off stored by fetch.
            if (now < store.configRetryNotBeforeMs) {
                QualityLog.d { "config: skipped, 429 back-off for ${(store.configRetryNotBeforeMs - now) / 1000} s" }
                return
            }
            // The hint is compared without regard to case, so "de" against a saved "DE" is no
            // change. A null hint or no saved config never counts as a network change.
            val country = countryHint()
            val cfg = current()
            val networkChanged = country != null && cfg != null && !country.equals(cfg.country, ignoreCase = true)
            if (cfg != null && !networkChanged && !isStale(cfg, now)) {
                QualityLog.d { "config: saved copy still fresh (v=${cfg.v} country=${cfg.country}), no call" }; return
            }
            // At most one attempt per (network, hint) within MIN_ATTEMPT_GAP_MS.
            val attemptKey = "${net.networkKey}|$country"
            // Example: a failed attempt at t and a retry at t + 30 s on the same networkKey and
            // hint is skipped. A different hint or network gives a new key and goes ahead at once.
            if (attemptKey == lastAttemptKey && now - lastAttemptAtMs < MIN_ATTEMPT_GAP_MS) {
                QualityLog.d { "config: skipped, already tried on this network within a minute" }; return
            }
            // Stamped before fetch, so an attempt that fails or returns early still uses up the
            // 60-second slot.
            lastAttemptKey = attemptKey
            lastAttemptAtMs = now
            fetch(url, net, country, now)
        }
    }

    @Volatile private var lastAttemptKey: String? = null
    private var lastAttemptAtMs = 0L

    /** Whether the saved config should be refetched: its stamp is missing or in the future, the clock jumped, it
     *  reached its maximum age, or it is close to expiry. */
    private fun isStale(cfg: QualityConfig, nowMs: Long): Boolean {
        // configSavedWallMs is set only in handleResponse, and clear() empties it through
        // clearConfig, so 0 means no stamped copy.
        val wall = store.configSavedWallMs
        // Nothing stamped, or a stamp in the "future" (clock stepped back): the stamp can't be trusted — refetch now
        // rather than compute a nonsense age from it.
        if (wall <= 0 || wall > nowMs) return true
        // Within the same boot, wall-clock age and elapsed-realtime age must agree; a larger gap means the wall clock
        // jumped and the stamp can't be trusted.
        if (store.configSavedBootCount == bootCount() && store.configSavedBootCount >= 0) {
            val wallElapsed = nowMs - wall
            // Only meaningful within one boot, because elapsedRealtime restarts at boot. A boot
            // count of -1 (unreadable) skips this check.
            val realElapsed = SystemClock.elapsedRealtime() - store.configSavedElapsedMs
            // Example: 20 minutes of wall age against 5 minutes of realtime age is a 15-minute
            // gap, above the 10-minute tolerance, so the copy is stale.
            if (abs(wallElapsed - realElapsed) > CLOCK_SKEW_TOLERANCE_MS) return true
        }
        // Example: with configMaxAgeS = 86400 and configRefreshBeforeExpiryS = 3600, a 2-hour-old
        // copy whose expiry is 50 minutes away is stale because 3000 ≤ 3600.
        val ageS = (nowMs - wall) / 1000
        return ageS >= cfg.timers.configMaxAgeS ||
            cfg.expires - nowMs / 1000 <= cfg.timers.configRefreshBeforeExpiryS
    }

    private fun fetch(url: String, net: NetSnapshot, country: String?, nowMs: Long) {
        // A missing secret returns without recording a failure event; the attempt slot is still
        // used up.
        val secret = QualitySecrets.hmacSecret(store) ?: return   // feature off
        val tunnelUp = isVpnConnected()
        val direct = !tunnelUp
        // The ASN is sent only when a fresh attribution for this exact network is saved; otherwise
        // net_asn is JSON null.
        val att = freshAttribution(net, nowMs)
        val body = JsonObject().apply {
            addProperty("platform", "android")
            addProperty("app_version", appInfo.appVersion)
            add("country_hint", if (country != null) JsonPrimitive(country) else JsonNull.INSTANCE)
            addProperty("net_type", net.netType)
            addProperty("carrier_mcc_mnc", net.carrierMccMnc)
            addProperty("has_ipv6", net.hasIpv6)
            add("net_asn", if (att != null) JsonPrimitive(att.asn) else JsonNull.INSTANCE)
        }
        // These exact bytes are both signed and sent, so the signature covers what the server
        // receives.
        val bodyBytes = body.toString().toByteArray(Charsets.UTF_8)
        // Unix seconds; the same string goes into the X-Sx-Ts header and into the HMAC.
        val ts = (nowMs / 1000).toString()
        val headers = mapOf(
            "Content-Type" to "application/json",
            "X-Sx-Key" to "app1",
            "X-Sx-Ts" to ts,
            "X-Sx-Sig" to QualityCrypto.hmacHex(secret, ts, bodyBytes),
            "X-Sx-Path" to if (direct) "direct" else "tunnel",
        )
        // The underlying network is passed only for a direct fetch; with the tunnel up it passes
        // null.
        val r = QualityHttp.post(url, headers, bodyBytes, if (direct) net.network else null, "config", body.toString())
        when (r.code) {
            200 -> handleResponse(r.body, net, direct, nowMs)
            401 -> {
                QualityLog.d { "config: 401 = wrong secret, key id, clock (\u00b17 days) or signed bytes" }
                configFailed(r.describe())
            }
            429 -> {
                // Clamp the server's `retry_after_s` to between 1 second and 1 day.
                store.configRetryNotBeforeMs =
                    nowMs + (r.retryAfterS ?: DEFAULT_RETRY_AFTER_S).coerceIn(1L, 86400L) * 1000
                configFailed(r.describe())
            }
            else -> configFailed(r.describe())   // any other code: record the failure, keep the cache
        }
    }

    private fun handleResponse(raw: String?, net: NetSnapshot, direct: Boolean, nowMs: Long) {
        // Each check below records a failure and returns, so the saved config and cached stay as
        // they were.
        if (raw == null) { configFailed("HTTP 200 with empty body"); return }
        val json = try { JsonParser.parseString(raw).asJsonObject } catch (_: Exception) {
            configFailed("HTTP 200 but reply isn't JSON"); return
        }
        val payloadB64 = json.str("payload") ?: run { configFailed("reply has no payload"); return }
        val sigB64 = json.str("sig") ?: run { configFailed("reply has no signature"); return }

        // Nothing below this line sees the payload until the signature clears.
        val cfg = verifyAndParse(payloadB64, sigB64)
        if (cfg == null) {
            QualityLog.d { "config: REJECTED, signature invalid or payload unreadable" }
            configFailed("signature invalid or payload unreadable"); return
        }
        // expires is in Unix seconds, so nowMs is divided down before comparing.
        if (cfg.isExpired(nowMs / 1000)) {
            QualityLog.d { "config: REJECTED, already expired (expires=${cfg.expires}, phone clock?)" }
            configFailed("config already expired (phone clock?)"); return
        }
        val prevV = store.savedConfigVersion(cfg.country)
        // An equal version is accepted, so the same version is saved again and its stamps are
        // renewed. The version is tracked per country.
        if (cfg.v < prevV) {   // never let an old copy evict a newer one for that country
            QualityLog.d { "config: REJECTED, v=${cfg.v} older than saved for ${cfg.country}" }
            configFailed("v=${cfg.v} older than the saved one for ${cfg.country}"); return
        }
        // The payload is decoded again only for logging, after the signature has already been
        // checked.
        QualityLog.block("config payload (signature OK)") { String(Base64.decode(payloadB64, Base64.DEFAULT), Charsets.UTF_8) }
        QualityLog.d { "config: saved v=${cfg.v} country=${cfg.country} collect=${cfg.collect} " +
            "sites=${cfg.sites.size} blockedRules=${cfg.blockedRules.size} net=${json.obj("net")}" }

        // Holds the same lock as current()'s lazy load, so a concurrent first load cannot
        // overwrite cached after these fields are written. loaded = true also stops a later disk
        // read.
        synchronized(this) {
            store.configPayload = payloadB64
            store.configSig = sigB64
            store.configSavedWallMs = nowMs
            // Monotonic stamp for the clock-jump check in isStale.
            store.configSavedElapsedMs = SystemClock.elapsedRealtime()
            store.configSavedBootCount = bootCount()
            store.setSavedConfigVersion(cfg.country, cfg.v)
            cached = cfg
            loaded = true
        }
        // The network's ASN attribution is saved only from a direct fetch.
        if (direct) saveAttribution(net, json.obj("net"), nowMs)

        // A successful fetch with collection on lifts the suspension; the failure branches above leave it alone.
        if (cfg.collect) store.collectSuspended = false
        // Recorded only after everything has been persisted and the attribution saved.
        ServerQuality.record(QualityEvent.Kind.CONFIG, QualityEvent.Status.SUCCESS,
            "Config updated",
            "v=${cfg.v} · country=${cfg.country} · collect=${cfg.collect} · sites=${cfg.sites.size} · blocked rules=${cfg.blockedRules.size}")
        // Called last, so listeners that read current() or freshAttribution see the new state.
        onConfigChanged(cfg)
    }

    /**
     * The detail tells whether an earlier config is still in use, based on current() at the time
     * of the failure.
     */
    private fun configFailed(reason: String) =
        ServerQuality.record(QualityEvent.Kind.CONFIG, QualityEvent.Status.FAILED,
            "Config not updated", "$reason · ${if (current() != null) "keeping saved config" else "no config yet, reporting waits"}")

    /** Store this network's ASN from the `net` block of a direct fetch. The country is kept only when it is a
     *  2-letter code. */
    fun saveAttribution(net: NetSnapshot, netJson: JsonObject?, nowMs: Long) {
        netJson ?: return
        // A missing, non-numeric or non-positive asn stores nothing and does not call
        // onAttribution.
        val asn = netJson.long("asn")?.takeIf { it > 0 } ?: return
        // Example: " de" becomes "DE" and is kept; "DEU" or "" becomes null.
        val cc = netJson.str("cc")?.trim()?.uppercase(Locale.ROOT)?.takeIf { it.length == 2 }
        val region = netJson.str("region")?.takeIf { it.isNotBlank() }
        val attribution = NetAttribution(net.networkKey, asn, cc, region, nowMs)
        // Replaces any previous row, so only the latest network's attribution is kept. The keys k,
        // asn, cc, region and at are the ones readAttribution expects.
        store.attribution = JsonObject().apply {
            addProperty("k", attribution.networkKey)
            addProperty("asn", attribution.asn)
            add("cc", if (cc != null) JsonPrimitive(cc) else JsonNull.INSTANCE)
            add("region", if (region != null) JsonPrimitive(region) else JsonNull.INSTANCE)
            addProperty("at", attribution.atMs)
        }.toString()
        // Remember the country for the next hint.
        cc?.let { store.lastDirectCountry = it }
        onAttribution(attribution)
    }

    private fun readAttribution(): NetAttribution? {
        val raw = store.attribution
        // Returns null before ever parsing when nothing is stored, and after clearing.
        if (raw.isEmpty()) return null
        return try {
            val json = JsonParser.parseString(raw).asJsonObject
            // A row missing k, asn or at yields null; cc and region may be absent.
            val key = json.str("k") ?: return null
            val asn = json.long("asn") ?: return null
            NetAttribution(key, asn, json.str("cc"), json.str("region"), json.long("at") ?: return null)
        } catch (_: Exception) { null }
    }

    // ── persistence ─────────────────────────────────────────────────────────────────────────────

    private fun loadFromDisk() {
        val payloadB64 = store.configPayload
        val sigB64 = store.configSig
        // Either part missing means there is no config; otherwise the signature is checked before
        // anything is parsed.
        cached = if (payloadB64.isEmpty() || sigB64.isEmpty()) null
        else verifyAndParse(payloadB64, sigB64)
        // A damaged or un-verifiable copy simply isn't used; it is overwritten by the next good fetch.
        loaded = true
    }

    /** Verify against the pinned key, then parse. Returns null on any failure — never throws. */
    private fun verifyAndParse(payloadB64: String, sigB64: String): QualityConfig? = try {
        // Decoding is inside the try, so malformed Base64 also returns null.
        val payload = Base64.decode(payloadB64, Base64.DEFAULT)
        val sig = Base64.decode(sigB64, Base64.DEFAULT)
        // QualityConfig.parse runs only when the signature matches the key from
        // QualitySecrets.spkiDer().
        if (QualityCrypto.verifyEcdsa(payload, sig, QualitySecrets.spkiDer())) QualityConfig.parse(payload)
        else null
    } catch (_: Exception) { null }

    /** Drops the saved config so nothing stays authorised, and forgets the last fetch attempt. */
    fun clear() {
        synchronized(this) {
            store.clearConfig()
            cached = null
            // loaded = true keeps current() from reading the emptied store again; it simply
            // returns null.
            loaded = true
        }
        // Forgetting the key lets the next refresh try again at once on the same network.
        lastAttemptKey = null
    }

    /**
     * All durations carry their unit in the name: MS for milliseconds, S for seconds.
     */
    private companion object {
        /** How long one (network, country-hint) combination gets between fetch attempts — see [refreshIfNeeded]. */
        internal const val MIN_ATTEMPT_GAP_MS = 60_000L
        /** Used when a 429 carries no `retry_after_s`. */
        internal const val DEFAULT_RETRY_AFTER_S = 60L
        /** Largest allowed gap between wall-clock age and elapsed-realtime age before the saved stamp is distrusted. */
        internal const val CLOCK_SKEW_TOLERANCE_MS = 10 * 60_000L
        /** Attribution lifetime when no config is saved. */
        internal const val DEFAULT_ATTRIBUTION_AGE_S = 1800L
    }
}
