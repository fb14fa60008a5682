package com.melmeza.vpnsdk.quality

import android.content.Context

import com.tencent.mmkv.MMKV

import java.io.File

/**
 * Persistent quality / config state backed by a dedicated MMKV instance.
 *
 * Location: `<noBackupFilesDir>/quality`, separate from the app's own MMKV.
 * Every accessor falls back to its default when the instance could not be opened.
 */
class QualityStore(context: Context) {

    /**
     * The store opens its own MMKV instance under the no-backup directory. Any exception while
     * opening leaves mmkv null. After that, every getter returns its default, and every setter,
     * counter and clear call does nothing.
     */
    private val mmkv: MMKV? = runCatching {
        // The arguments are the instance ID, MMKV's single-process mode, a null crypt key (so
        // values are stored unencrypted) and the root directory path.
        MMKV.mmkvWithID(
            MMKV_ID,
            MMKV.SINGLE_PROCESS_MODE,
            null,
            File(context.noBackupFilesDir, "quality").absolutePath,
        )
    }.getOrNull()

    // ---- consent ----

    var userOptIn: Boolean
        get() = mmkv?.decodeBool(KEY_OPT_IN, true) ?: true
        set(value) { mmkv?.encode(KEY_OPT_IN, value) }

    // ---- remote config ----

    var remoteEnabled: Boolean
        get() = mmkv?.decodeBool(KEY_REMOTE_ENABLED, true) ?: true
        set(value) { mmkv?.encode(KEY_REMOTE_ENABLED, value) }

    /**
     * An empty string means no URL is stored, both when the key is unset and when the instance
     * failed to open.
     */
    var remoteConfigUrl: String
        get() = mmkv?.decodeString(KEY_REMOTE_URL, "") ?: ""
        set(value) { mmkv?.encode(KEY_REMOTE_URL, value) }

    // ---- uploader envelope fields ----

    var epochId: String
        get() = mmkv?.decodeString(KEY_EPOCH_ID, "") ?: ""
        set(value) { mmkv?.encode(KEY_EPOCH_ID, value) }

    /**
     * -1 marks that no epoch week has been stored yet.
     */
    var epochWeek: Long
        get() = mmkv?.decodeLong(KEY_EPOCH_WEEK, -1L) ?: -1L
        set(value) { mmkv?.encode(KEY_EPOCH_WEEK, value) }

    /** Increments and persists the sequence counter, returning the new value. */
    fun nextSeq(): Long {
        // The counter starts from 0 when absent, so the first call returns 1 and the next returns
        // 2. The value is written back before returning, so numbering continues across restarts.
        val n = (mmkv?.decodeLong(KEY_SEQ, 0L) ?: 0L) + 1L
        mmkv?.encode(KEY_SEQ, n)
        return n
    }

    // ---- site checks ----

    /** Last successful check time for a site-check key (0 = never). */
    fun siteCheckLastOkMs(key: String): Long = mmkv?.decodeLong(KEY_SITE_OK_PREFIX + key, 0L) ?: 0L

    /**
     * Holds only the outcome of the most recent recordSiteCheck for the key, and is false when
     * none was recorded.
     */
    fun siteCheckLastFailed(key: String): Boolean = mmkv?.decodeBool(KEY_SITE_FAIL_PREFIX + key, false) ?: false

    /**
     * The timestamp key is written only on success, so a failure keeps the previous success time
     * while setting the fail flag to true. For example, a pass at 1000 and then a fail at 2000
     * leaves last-ok at 1000 and failed at true.
     */
    fun recordSiteCheck(key: String, passed: Boolean, nowMs: Long) {
        if (passed) mmkv?.encode(KEY_SITE_OK_PREFIX + key, nowMs)
        mmkv?.encode(KEY_SITE_FAIL_PREFIX + key, !passed)
    }

    /** Remove all site-check keys whose key starts with the given server prefix. */
    fun clearSiteChecksForServer(serverPrefix: String) {
        // Matching is plain prefix matching on the text after sc_ok_ or sc_fail_, so serverPrefix
        // "s1" also removes keys for "s10". Filtering runs on the allKeys snapshot before any
        // removal.
        mmkv?.allKeys()?.filter {
            it.startsWith(KEY_SITE_OK_PREFIX + serverPrefix) || it.startsWith(KEY_SITE_FAIL_PREFIX + serverPrefix)
        }?.forEach { mmkv?.removeValueForKey(it) }
    }

    // ---- secret-config ----

    /** Saved config version for a country (0 = none). */
    fun savedConfigVersion(country: String): Long =
        mmkv?.decodeLong(KEY_CONFIG_V_PREFIX + country, 0L) ?: 0L

    /**
     * Version keys are cfg_v_ plus the country string, and clearConfig does not touch them.
     */
    fun setSavedConfigVersion(country: String, v: Long) {
        mmkv?.encode(KEY_CONFIG_V_PREFIX + country, v)
    }

    /**
     * Kept through wipe, unlike the other config fields.
     */
    var secretBlob: String
        get() = mmkv?.decodeString(KEY_SECRET_BLOB, "") ?: ""
        set(value) { mmkv?.encode(KEY_SECRET_BLOB, value) }

    var configSig: String
        get() = mmkv?.decodeString(KEY_CONFIG_SIG, "") ?: ""
        set(value) { mmkv?.encode(KEY_CONFIG_SIG, value) }

    var configPayload: String
        get() = mmkv?.decodeString(KEY_CONFIG_PAYLOAD, "") ?: ""
        set(value) { mmkv?.encode(KEY_CONFIG_PAYLOAD, value) }

    /**
     * Wall-clock, elapsed and boot-count values are stored beside the payload, and clearConfig
     * removes all three together with the payload and signature.
     */
    var configSavedWallMs: Long
        get() = mmkv?.decodeLong(KEY_CONFIG_SAVED_WALL, 0L) ?: 0L
        set(value) { mmkv?.encode(KEY_CONFIG_SAVED_WALL, value) }

    var configSavedElapsedMs: Long
        get() = mmkv?.decodeLong(KEY_CONFIG_SAVED_ELAPSED, 0L) ?: 0L
        set(value) { mmkv?.encode(KEY_CONFIG_SAVED_ELAPSED, value) }

    /**
     * -1 marks that no boot count has been saved.
     */
    var configSavedBootCount: Int
        get() = mmkv?.decodeInt(KEY_CONFIG_SAVED_BOOT, -1) ?: -1
        set(value) { mmkv?.encode(KEY_CONFIG_SAVED_BOOT, value) }

    /**
     * Removes only the payload, the signature and the three saved-time values. rs_blob, the
     * per-country cfg_v_ versions and cfg_retry_at all stay.
     */
    fun clearConfig() {
        mmkv?.removeValuesForKeys(
            arrayOf(
                KEY_CONFIG_PAYLOAD, KEY_CONFIG_SIG,
                KEY_CONFIG_SAVED_WALL, KEY_CONFIG_SAVED_ELAPSED, KEY_CONFIG_SAVED_BOOT,
            )
        )
    }

    // ---- mobile usage (per-day counters) ----

    fun addMobileBytes(day: String, bytes: Long) {
        // Read-modify-write: adds to the current total for the day, starting from 0 if absent. For
        // example, adding 500 and then 300 stores 800 under mob_bytes_ plus the day string.
        mmkv?.encode(KEY_MOBILE_BYTES_PREFIX + day, mobileBytes(day) + bytes)
    }

    fun incMobileRounds(day: String) {
        // Same pattern as addMobileBytes, adding one round per call.
        mmkv?.encode(KEY_MOBILE_ROUNDS_PREFIX + day, mobileRounds(day) + 1)
    }

    fun mobileBytes(day: String): Long = mmkv?.decodeLong(KEY_MOBILE_BYTES_PREFIX + day, 0L) ?: 0L

    fun mobileRounds(day: String): Int = mmkv?.decodeInt(KEY_MOBILE_ROUNDS_PREFIX + day, 0) ?: 0

    /** Drops the daily mobile counters of every day other than [today]. */
    fun pruneDailyCounters(today: String) {
        // Keeps exactly the two keys for today and removes every other mob_bytes_ or mob_rounds_
        // key. With today "d2", mob_bytes_d1 and mob_rounds_d1 are removed and mob_bytes_d2 stays.
        mmkv?.allKeys()?.filter {
            (it.startsWith(KEY_MOBILE_BYTES_PREFIX) && it != KEY_MOBILE_BYTES_PREFIX + today) ||
                (it.startsWith(KEY_MOBILE_ROUNDS_PREFIX) && it != KEY_MOBILE_ROUNDS_PREFIX + today)
        }?.forEach { mmkv?.removeValueForKey(it) }
    }

    // ---- ledger ----

    var attribution: String
        get() = mmkv?.decodeString(KEY_ATTRIBUTION, "") ?: ""
        set(value) { mmkv?.encode(KEY_ATTRIBUTION, value) }

    var liveSession: String
        get() = mmkv?.decodeString(KEY_LIVE_SESSION, "") ?: ""
        set(value) { mmkv?.encode(KEY_LIVE_SESSION, value) }

    /**
     * An empty string means no pending session.
     */
    var pendingSessionId: String
        get() = mmkv?.decodeString(KEY_PENDING_SESSION, "") ?: ""
        set(value) { mmkv?.encode(KEY_PENDING_SESSION, value) }

    var pendingCause: String
        get() = mmkv?.decodeString(KEY_PENDING_CAUSE, "") ?: ""
        set(value) { mmkv?.encode(KEY_PENDING_CAUSE, value) }

    /** Last direct country. */
    var lastDirectCountry: String
        get() = mmkv?.decodeString(KEY_LAST_CC, "") ?: ""
        set(value) { mmkv?.encode(KEY_LAST_CC, value) }

    // ---- upload state ----

    var uploadRetryIndex: Int
        get() = mmkv?.decodeInt(KEY_UPLOAD_RETRY_IDX, 0) ?: 0
        set(value) { mmkv?.encode(KEY_UPLOAD_RETRY_IDX, value) }

    /**
     * Defaults to false, so collection runs until this is set.
     */
    var collectSuspended: Boolean
        get() = mmkv?.decodeBool(KEY_COLLECT_SUSPENDED, false) ?: false
        set(value) { mmkv?.encode(KEY_COLLECT_SUSPENDED, value) }

    // ---- destruction ----

    /**
     * Clears everything except `opt_in`, `remote_enabled`, `remote_url` and `rs_blob`.
     */
    fun wipe() {
        // The four kept values must be read before clearAll, because afterwards every getter would
        // return its default.
        val keptOptIn = userOptIn
        val keptRemoteEnabled = remoteEnabled
        val keptConfigUrl = remoteConfigUrl
        val keptSecretBlob = secretBlob
        // Removes every key, including seq, epoch data, site checks, counters, ledger, retry and
        // config fields, so nextSeq starts again at 1.
        mmkv?.clearAll()
        userOptIn = keptOptIn
        remoteEnabled = keptRemoteEnabled
        // Written with encode directly rather than through the setters; the stored result is the
        // same.
        mmkv?.encode(KEY_REMOTE_URL, keptConfigUrl)
        mmkv?.encode(KEY_SECRET_BLOB, keptSecretBlob)
    }

    /**
     * These strings are the persisted key names, so renaming one leaves the value stored under the
     * old name unreachable.
     */
    private companion object {
        const val MMKV_ID = "server_quality"
        const val KEY_SEQ = "seq"
        const val KEY_OPT_IN = "opt_in"
        const val KEY_REMOTE_ENABLED = "remote_enabled"
        const val KEY_REMOTE_URL = "remote_url"
        const val KEY_EPOCH_ID = "epoch_id"
        const val KEY_EPOCH_WEEK = "epoch_week"
        const val KEY_SITE_OK_PREFIX = "sc_ok_"
        const val KEY_SITE_FAIL_PREFIX = "sc_fail_"
        const val KEY_CONFIG_V_PREFIX = "cfg_v_"
        const val KEY_SECRET_BLOB = "rs_blob"
        const val KEY_CONFIG_SIG = "cfg_sig"
        const val KEY_CONFIG_PAYLOAD = "cfg_payload"
        const val KEY_CONFIG_RETRY_AT = "cfg_retry_at"
        const val KEY_CONFIG_SAVED_WALL = "cfg_saved_wall"
        const val KEY_CONFIG_SAVED_ELAPSED = "cfg_saved_elapsed"
        const val KEY_CONFIG_SAVED_BOOT = "cfg_saved_boot"
        /**
         * Day counter keys are this prefix followed by the caller's day string, exactly as passed.
         */
        const val KEY_MOBILE_BYTES_PREFIX = "mob_bytes_"
        const val KEY_MOBILE_ROUNDS_PREFIX = "mob_rounds_"
        const val KEY_ATTRIBUTION = "attribution"
        const val KEY_LIVE_SESSION = "live_session"
        const val KEY_PENDING_SESSION = "pending_session"
        const val KEY_PENDING_CAUSE = "pending_cause"
        const val KEY_LAST_CC = "last_cc"
        const val KEY_UPLOAD_RETRY_IDX = "upload_retry_idx"
        const val KEY_COLLECT_SUSPENDED = "collect_suspended"
    }

    /**
     * 0 means no retry time is stored. clearConfig does not remove this key; only wipe does.
     */
    var configRetryNotBeforeMs: Long
        get() = mmkv?.decodeLong(KEY_CONFIG_RETRY_AT, 0L) ?: 0L
        set(value) { mmkv?.encode(KEY_CONFIG_RETRY_AT, value) }
}
