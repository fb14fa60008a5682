/*
 * Coordinates opt-in server quality reporting for the VPN SDK: init wires a persistent store, a
 * report queue, a network monitor, a config repository, guards, an uploader and a telemetry
 * manager, then watches network snapshots for the life of the process. VPN status, failure and
 * traffic callbacks pass into the telemetry manager, which hands finished reports back through
 * enqueue; uploads then go through the upload worker, and runUploadPass turns each uploader
 * outcome into a reset or a retry delay. Reporting is active only when isActive holds, and
 * measuring also needs a valid config with collect on and no suspension. Changes to the filter
 * inputs bump filterVersion, and a capped event log is kept in memory and mirrored to a JSON file.
 * init must run before the other entry points, which otherwise return early.
 */
package com.melmeza.vpnsdk.quality

import android.content.Context
import android.util.Base64
import com.google.gson.JsonObject
import com.melmeza.vpnsdk.MelmezaSDK
import com.melmeza.vpnsdk.model.VPNStatus
import com.melmeza.vpnsdk.model.VpnServer
import com.melmeza.vpnsdk.quality.QualityEvent.Kind
import com.melmeza.vpnsdk.quality.QualityEvent.Status
import com.melmeza.vpnsdk.util.Encryption
import com.melmeza.vpnsdk.util.UserDefaults
import java.io.File
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONArray
import org.json.JSONObject

/** Opt-in server quality reporting; active only with user opt-in, the remote switch, a config URL and a secret. */
object ServerQuality {
    /**
     * Cap on the event log, applied both when appending and when loading from disk.
     */
    private const val MAX_EVENTS = 300
    /**
     * One week in milliseconds (7 × 24 × 3600 × 1000), used to bucket time for the epoch id.
     */
    private const val WEEK_MS = 604_800_000L
    /**
     * Summary upload interval used when no valid config supplies one: 900 s, that is 15 minutes.
     */
    private const val DEFAULT_SUMMARY_UPLOAD_S = 900L
    /**
     * Network-change coalescing window in seconds, used when no config sets one; the monitor
     * lambda turns it into milliseconds.
     */
    private const val DEFAULT_COALESCE_S = 5L

    /**
     * Written last in init, so a thread that reads true also sees the lateinit fields assigned
     * before it.
     */
    @Volatile private var initialized = false
    /**
     * Relay target that may be set or replaced at any time; while it is null, the relay's start
     * and stop do nothing.
     */
    @Volatile var singBoxTrafficSource: SingBoxTrafficSource? = null
    /**
     * Telemetry holds this fixed relay, which reads singBoxTrafficSource on each call, so a source
     * set after init is still used.
     */
    private val singBoxTrafficRelay = object : SingBoxTrafficSource {
        override fun start(onTotals: (Long, Long) -> Unit) { singBoxTrafficSource?.start(onTotals) }
        override fun stop() { singBoxTrafficSource?.stop() }
    }
    /**
     * SupervisorJob keeps one failing launched job from cancelling the others; IO suits the file
     * and network work.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private lateinit var appContext: Context
    private lateinit var store: QualityStore
    private lateinit var queue: QualityReportQueue
    private lateinit var monitor: QualityNetworkMonitor
    private lateinit var configRepo: QualityConfigRepository
    private lateinit var guards: QualityGuards
    private lateinit var uploader: QualityUploader
    private lateinit var telemetry: QualityTelemetryManager
    private lateinit var eventsFile: File

    private val _events = MutableStateFlow<List<QualityEvent>>(emptyList())
    val events: StateFlow<List<QualityEvent>> = _events.asStateFlow()
    /**
     * Serialises saveEvents writers so that two launched saves never interleave their temp-file
     * write and rename.
     */
    private val eventsFileLock = Mutex()

    /** Bumped whenever the inputs to [filterServers] change. */
    private val _filterVersion = MutableStateFlow(0L)
    /**
     * Observers collect this and call filterServers again whenever the value increases.
     */
    val filterVersion: StateFlow<Long> = _filterVersion.asStateFlow()

    /** True only when initialized and the user opted in. */
    fun isUserOptedIn(): Boolean = initialized && store.userOptIn

    // ---- wiring -------------------------------------------------------------

    @Synchronized
    fun init(context: Context) {
        // A repeat call does nothing; @Synchronized makes concurrent first calls run one after the
        // other.
        if (initialized) return
        appContext = context.applicationContext
        // The file sits under noBackupFilesDir/quality, next to the queue file.
        eventsFile = File(File(appContext.noBackupFilesDir, "quality"), "events.json")
        // Loaded before the store exists; loadEvents touches only the events file and the flow.
        loadEvents()
        store = QualityStore(appContext)
        queue = QualityReportQueue(File(File(appContext.noBackupFilesDir, "quality"), "queue.json"))
        // The lambda reads configRepo only when it is called, and the monitor is started later in
        // the launched job. For example, netChangeCoalesceS = 3 gives 3000 ms, and a missing
        // config gives 5000 ms.
        monitor = QualityNetworkMonitor(appContext, scope) {
            (configRepo.current()?.timers?.netChangeCoalesceS ?: DEFAULT_COALESCE_S) * 1000
        }
        val appInfo = QualityAppInfo(appContext)
        configRepo = QualityConfigRepository(appContext, store, monitor, appInfo, ::isActive,
            { MelmezaSDK.isVPNConnected },
            ::onConfigChanged,
            { attribution ->
                bumpFilter()
                // The attribution callback always bumps the filter, because the operator
                // resolution in filterContext uses attribution, but it forwards to telemetry only
                // after init has finished.
                if (initialized) telemetry.onAttribution(attribution)
            },
        )
        guards = QualityGuards(appContext, store, monitor)
        uploader = QualityUploader(store, queue, configRepo, guards, monitor, appInfo, ::isActive,
            { MelmezaSDK.isVPNConnected },
            ::onCollectFalse)
        // The mode lambda yields "smart" only for the "smart" connection mode; any other value,
        // including an empty one, maps to "global".
        telemetry = QualityTelemetryManager(store, configRepo, guards, monitor, scope,
            ::measuringConfig, ::finishingConfig, ::enqueue, { eventId -> queue.remove(setOf(eventId)) },
            ::requestUpload, singBoxTrafficRelay,
            { if (UserDefaults().getSingBoxConnectionMode() != "smart") "global" else "smart" },
            ::isAppExcludedFromVpn)
        initialized = true
        // The startup event shows only whether a URL and a secret are stored, never their values.
        record(Kind.SWITCH, Status.INFO, "Server quality module started",
            "userOptIn=${store.userOptIn} · remote=${store.remoteEnabled} · url=${!store.remoteConfigUrl.isBlank()} · secret=${QualitySecrets.hasSecret(store)} (saved values; Firebase refreshes them)")
        // The network snapshot is observed for the life of the process; pending
        // work is resumed only while active.
        scope.launch {
            monitor.start()
            // Pending sessions and queued reports are resumed only while active; the snapshot is
            // collected either way.
            if (isActive()) {
                telemetry.recoverPendingSession()
                if (!queue.isEmpty) requestUpload(UploadTrigger.NOW)
            }
            // lastSnapshot advances only on non-null values, so the sequence wifi → null → cell
            // reports wifi as the previous snapshot when cell arrives.
            var lastSnapshot: NetSnapshot? = null
            monitor.snapshot.collect { next ->
                onNetworkChanged(next, lastSnapshot)
                if (next != null) lastSnapshot = next
            }
        }
    }

    /** Starts an upload now or schedules the summary upload. */
    private fun requestUpload(trigger: UploadTrigger) {
        // When measuring is off, nothing is uploaded or scheduled.
        if (measuringConfig() == null) return
        QualityLog.d { "upload requested: $trigger" }
        when (trigger) {
            // While an upload is running, a rerun is requested instead of enqueuing a second
            // worker.
            UploadTrigger.NOW -> if (uploader.isRunning) uploader.requestRerun()
                else QualityUploadWorker.enqueueNow(appContext)
            UploadTrigger.SUMMARY -> QualityUploadWorker.enqueueSummary(appContext,
                configRepo.valid()?.timers?.summaryUploadEveryS ?: DEFAULT_SUMMARY_UPLOAD_S)
        }
    }

    /**
     * Turns one uploader pass into backoff state: DONE resets the retry index, RETRY schedules the
     * next attempt, and SKIPPED changes nothing.
     */
    fun runUploadPass() {
        when (uploader.run()) {
            QualityUploader.Outcome.DONE -> store.uploadRetryIndex = 0
            QualityUploader.Outcome.RETRY -> {
                // Falls back to the default Timers list when no current config exists.
                val retryDelays = configRepo.current()?.timers?.uploadRetryS
                    ?: QualityConfig.Timers().uploadRetryS
                val retryIndex = store.uploadRetryIndex
                val nextIndex = retryIndex + 1
                store.uploadRetryIndex = nextIndex
                // Past the end of the list the last delay repeats.
                val delayS = retryDelays[minOf(retryIndex, retryDelays.lastIndex)]
                QualityLog.d { "upload: retry #${retryIndex + 1} in $delayS s" }
                record(Kind.UPLOAD, Status.INFO, "Retry #$nextIndex scheduled",
                    "in $delayS s · ${queue.size()} waiting")
                QualityUploadWorker.enqueueRetry(appContext, delayS)
            }
            QualityUploader.Outcome.SKIPPED -> Unit
        }
    }

    /** Refilters on every config change; collect=false stops collection. */
    private fun onConfigChanged(newConfig: QualityConfig?) {
        // The filter is bumped first, so new blocked rules take effect even when collection stops.
        bumpFilter()
        // Only an explicit collect=false suspends collection; a null config just falls through to
        // flushing the queue.
        if (newConfig != null && !newConfig.collect) {
            onCollectFalse()
            return
        }
        if (!queue.isEmpty) requestUpload(UploadTrigger.NOW)
    }

    /** Suspends collection: stops measuring, clears the queue and cancels uploads. */
    private fun onCollectFalse() {
        // This persisted flag makes measuringConfig and finishingConfig return null.
        store.collectSuspended = true
        record(Kind.SWITCH, Status.INFO, "Server paused collection (collect=false)",
            "Queue cleared, measuring stopped")
        telemetry.stopAll()
        queue.clear()
        QualityUploadWorker.cancelAll(appContext)
    }

    /**
     * Stamps the report with this week's epoch id and lets the queue apply the config's count and
     * age limits.
     */
    private fun enqueue(report: JsonObject, cfg: QualityConfig) {
        val now = System.currentTimeMillis()
        queue.add(report, epochFor(now), now, cfg.limits.queueMaxReports, cfg.limits.queueMaxAgeS)
        QualityLog.block("queued ${report.str("type")}") { report.toString() }
        record(Kind.REPORT, Status.INFO, "Queued " + (report.str("type") ?: "report"),
            "${queue.size()} waiting to upload")
    }

    // ---- runtime switch transitions ---------------------------------------

    private fun onNetworkChanged(next: NetSnapshot?, previous: NetSnapshot?) {
        // The filter depends on the snapshot even while inactive, so the bump and the telemetry
        // notice come before the active check.
        bumpFilter()
        telemetry.onNetworkChanged(previous, next)
        if (next == null || !isActive()) return
        scope.launch { configRepo.refreshIfNeeded(next) }
        val config = measuringConfig() ?: return
        val oldest = queue.oldestQueuedAtMs() ?: return
        // Example: the oldest report was queued 1200 s ago. A queue holding only summaries
        // compares that against summaryUploadEveryS (900 would trigger an upload); any other queue
        // compares against overdueAfterS.
        val overdueS = (System.currentTimeMillis() - oldest) / 1000
        val thresholdS = if (queue.onlySummaries()) config.timers.summaryUploadEveryS
            else config.timers.overdueAfterS
        if (overdueS >= thresholdS) requestUpload(UploadTrigger.NOW)
    }

    /**
     * Acts only on an edge. Turning off tears everything down; turning on refreshes the config for
     * the current snapshot. No change does nothing.
     */
    private fun applyActiveChange(wasActive: Boolean) {
        val nowActive = isActive()
        if (wasActive && !nowActive) {
            shutdown()
            bumpFilter()
        } else if (!wasActive && nowActive) {
            bumpFilter()
            scope.launch { configRepo.refreshIfNeeded(monitor.snapshot.value) }
        }
    }

    /**
     * Drops runtime state and pending work but leaves the store's saved settings in place;
     * setUserOptIn(false) wipes those separately.
     */
    private fun shutdown() {
        telemetry.stopAll()
        queue.clear()
        configRepo.clear()
        QualityUploadWorker.cancelAll(appContext)
    }

    private fun bumpFilter() {
        _filterVersion.update { it + 1 }
    }

    // ---- firebase switch / secret delivery ---------------------------------

    fun onRemoteSwitch(secret: String?, encryptedConfigUrl: String?, enabled: Boolean) {
        // Any failure is logged as an event carrying only the exception class name, and the caller
        // never sees the exception.
        if (!initialized) return
        try {
            applyRemoteSwitch(secret, encryptedConfigUrl, enabled)
        } catch (error: Exception) {
            record(Kind.SWITCH, Status.FAILED, "Firebase switch not applied",
                error::class.java.simpleName)
        }
    }

    private fun applyRemoteSwitch(secret: String?, encryptedConfigUrl: String?, enabled: Boolean) {
        // The URL is decrypted and wasActive is captured before any store write, so the transition
        // below compares the state before and after.
        val configUrl = decryptUrl(encryptedConfigUrl)
        val wasActive = isActive()
        val secretSaved = QualitySecrets.save(store, secret)
        store.remoteConfigUrl = configUrl
        store.remoteEnabled = enabled
        QualityLog.d {
            "firebase: quality_enabled=$enabled urlPresent=${!configUrl.isBlank()} secretPresent=${QualitySecrets.hasSecret(store)} optIn=${store.userOptIn} -> active=${isActive()}"
        }
        // Record a switch event on a state change, or when none has been recorded yet.
        if (wasActive != isActive() ||
            _events.value.none { it.title.startsWith("Server quality reporting") }) {
            record(Kind.SWITCH, Status.INFO,
                if (isActive()) "Server quality reporting ON" else "Server quality reporting OFF",
                if (isActive()) "remote=$enabled · url=yes · secret=yes · userOptIn=yes"
                else "why: ${inactiveReason()}")
        }
        applyActiveChange(wasActive)
        // A new secret while staying active causes no transition, so applyActiveChange does
        // nothing; the config refresh and queue flush are done here instead.
        if (secretSaved && wasActive && isActive()) {
            scope.launch { configRepo.refreshIfNeeded(monitor.snapshot.value) }
            if (!queue.isEmpty) requestUpload(UploadTrigger.NOW)
        }
    }

    /** One random epoch id per week, kept in the store. */
    @Synchronized
    private fun epochFor(nowMs: Long): String {
        // Example: nowMs = 1,209,600,000 gives week 2. A stored id for week 2 is reused; an empty
        // id or a new week creates a fresh lowercase UUID. @Synchronized stops concurrent enqueues
        // from minting two ids for one week.
        val week = nowMs / WEEK_MS
        val existing = store.epochId
        if (existing.isNotEmpty() && store.epochWeek == week) return existing
        val fresh = UUID.randomUUID().toString().lowercase()
        store.epochId = fresh
        store.epochWeek = week
        return fresh
    }

    fun ensureInitialized(context: Context) { if (!initialized) init(context) }

    /** Drops IPv6 members from a sing-box config when the network has no IPv6. */
    fun prepareSingBoxConfig(config: String): String {
        // The config comes back unchanged unless reporting is active, a snapshot exists and that
        // network lacks IPv6.
        if (!initialized || !isActive()) return config
        val snapshot = monitor.snapshot.value ?: return config
        if (snapshot.hasIpv6) return config
        // `!= false` prunes when there is no valid config or the flag is unset; only an explicit
        // false keeps the IPv6 members.
        if (configRepo.valid()?.features?.pruneIpv6Members != false) {
            return QualityRuleEngine.pruneIpv6Members(config)
        }
        return config
    }

    /**
     * The attempt is recorded and forwarded either way; the event says whether it will be
     * measured.
     */
    fun onConnectAttempt(server: QualityServer) {
        if (!initialized) return
        if (measuringConfig() == null) {
            // when it cannot measure, say why
            record(Kind.REPORT, Status.SKIPPED, "Connect not measured", notMeasuringReason())
        } else record(Kind.REPORT, Status.INFO, "Measuring connect",
            "server ${server.vpnServerId} · ${server.countryCode}")
        telemetry.onConnectAttempt(server)
    }

    /** A recognised text wins; otherwise the given fallback class is used. */
    fun onFailureText(text: String?, fallbackClass: String?) {
        if (!initialized) return
        // "unknown" counts as no match, so the fallback class is used; if both are null, no cause
        // is set.
        val classified = QualityFailureClassifier.classify(text)
            .takeIf { it != "unknown" }
        (classified ?: fallbackClass)?.let { telemetry.onFailureCause(it) }
    }

    /** An unrecognised throwable leaves the cause unset. */
    fun onFailureThrowable(t: Throwable?) {
        if (!initialized) return
        QualityFailureClassifier.classifyThrowable(t)
            .takeIf { it != "unknown" }
            ?.let { telemetry.onFailureCause(it) }
    }

    fun onOpenVpnState(levelName: String?, state: String?, message: String?) {
        if (!initialized) return
        // A Cause hint sets the failure cause, a Progress hint only informs telemetry, and null is
        // ignored.
        when (val hint = QualityFailureClassifier.openVpnHint(levelName, state, message)) {
            is QualityFailureClassifier.Hint.Cause ->
                telemetry.onFailureCause(hint.errorClass)
            is QualityFailureClassifier.Hint.Progress ->
                telemetry.onProgressHint(hint.errorClass)
            null -> Unit
        }
    }

    fun onSingBoxAlert(alertName: String, message: String?) {
        if (!initialized) return
        QualityFailureClassifier.classifySingBoxAlert(alertName, message)
            ?.let { telemetry.onFailureCause(it) }
    }

    fun onTrafficTotals(uploadTotal: Long, downloadTotal: Long) {
        if (initialized) telemetry.onTrafficTotals(uploadTotal, downloadTotal)
    }

    fun onUserDisconnect() {
        if (initialized) telemetry.onUserDisconnect()
    }

    fun onVpnError(message: String?) {
        if (initialized) telemetry.onError(message)
    }

    /**
     * Maps each status onto the matching telemetry hook; Error passes its message along.
     */
    fun onVpnStatus(status: VPNStatus) {
        if (!initialized) return
        when (status) {
            VPNStatus.Connecting -> telemetry.onConnecting()
            VPNStatus.Connected -> telemetry.onConnected()
            VPNStatus.Disconnected -> telemetry.onDisconnected()
            is VPNStatus.Error -> telemetry.onError(status.message)
        }
    }

    /** Filters servers by the current network and config rules. */
    fun filterServers(servers: List<VpnServer>): List<VpnServer> {
        // An empty list, or a call before init, returns the input as it is.
        if (!initialized || servers.isEmpty()) return servers
        return QualityRuleEngine.filter(servers, filterContext()) { s ->
            val id = QualityServer.idFromIpUuid(s.ipUuid)
            // The same id fills both id fields; a null IP is classified as the family of "".
            ServerEntry(id, id, QualityRuleEngine.familyOf(s.ip ?: ""),
                QualityProtocols.fromServerType(s.type))
        }
    }

    private fun filterContext(): FilterContext {
        // No snapshot gives network-known false, IPv6 assumed present and netType "other".
        // Inactive or no valid config gives operator "unknown", IPv6 hiding on, blocked hiding off
        // and no rules.
        val snapshot = monitor.snapshot.value
        val now = System.currentTimeMillis()
        val config = if (isActive()) configRepo.valid(now) else null
        val operator = if (config != null && snapshot != null) {
            // The operator comes from the carrier MCC/MNC or from the ASN of a fresh attribution
            // for this snapshot.
            QualityRuleEngine.resolveOperator(snapshot.netType, snapshot.carrierMccMnc,
                configRepo.freshAttribution(snapshot, now)?.asn, config.operatorsByMcc, config.operatorsByAsn)
        } else "unknown"
        return FilterContext(
            snapshot != null,
            snapshot?.hasIpv6 ?: true,
            snapshot?.netType ?: "other",
            operator,
            config?.features?.hideIpv6WhenUnavailable ?: true,
            config?.features?.hideBlocked == true,
            config?.blockedRules ?: emptyList(),
        )
    }

    private fun isAppExcludedFromVpn(): Boolean {
        // Excluded when the app's own package is disallowed, or when a non-empty allowed list
        // leaves it out. For example, allowed = [other.app] gives true, and an empty allowed list
        // with no disallowed entry gives false.
        val myPackage = appContext.packageName
        val defaults = UserDefaults()
        val disAllowed = defaults.getDisAllowedPackageList()
        if (disAllowed.any { it.packageTitle == myPackage }) return true
        val allowed = defaults.getAllowedPackageList()
        if (allowed.isNotEmpty() &&
            allowed.none { it.packageTitle == myPackage }) return true
        return false
    }

    /**
     * The checks run in the same order as measuringConfig, so the first failing condition is the
     * one reported.
     */
    private fun notMeasuringReason(): String = when {
        !isActive() -> inactiveReason()
        store.collectSuspended -> "server said collect=false"
        configRepo.valid() == null -> "no valid signed config yet (see Config entries)"
        else -> "config has collect=false"
    }

    /**
     * All four must hold: user opt-in, remote switch, a non-blank decrypted URL and a stored
     * secret.
     */
    private fun isActive(): Boolean = store.userOptIn && store.remoteEnabled &&
        !store.remoteConfigUrl.isBlank() && QualitySecrets.hasSecret(store)

    private fun inactiveReason(): String = when {
        !store.userOptIn -> "user turned it off in Settings"
        !store.remoteEnabled -> "quality_enabled is off in Firebase"
        store.remoteConfigUrl.isBlank() -> "quality_config_url missing or not decryptable in Firebase"
        !QualitySecrets.hasSecret(store) -> "quality secret missing in Firebase"
        else -> "on"
    }

    /** Valid config to measure with, or null when measuring is off. */
    private fun measuringConfig(): QualityConfig? {
        // Null when inactive, suspended, without a valid config, or when that config has collect
        // off.
        if (!isActive() || store.collectSuspended) return null
        return configRepo.valid()?.takeIf { it.collect }
    }

    /** Current config for finishing sessions, or null when measuring is off. */
    private fun finishingConfig(): QualityConfig? {
        // Same gates as measuringConfig, but reads configRepo.current() instead of valid().
        if (!isActive() || store.collectSuspended) return null
        return configRepo.current()?.takeIf { it.collect }
    }

    fun pendingReportCount() = if (initialized) queue.size() else 0

    /**
     * Turning off tears down, wipes the store and clears the log before recording, so the log then
     * holds just that event. Turning on goes through the usual transition.
     */
    fun setUserOptIn(enabled: Boolean) {
        if (!initialized) return
        val wasActive = isActive()
        store.userOptIn = enabled
        if (!enabled) {
            shutdown()
            store.wipe()
            bumpFilter()
            clearEvents()
            record(Kind.SWITCH, Status.INFO, "User turned reporting off",
                "Queue and quality data deleted")
        } else {
            record(Kind.SWITCH, Status.INFO, "User turned reporting on", "active=${isActive()}")
            applyActiveChange(wasActive)
        }
    }

    internal fun record(kind: Kind, status: Status, title: String, detail: String = "") {
        val event = QualityEvent(System.currentTimeMillis(), kind, status, title, detail)
        QualityLog.d {
            "event ${kind.name} ${status.name}: " + title + (if (detail.isEmpty()) "" else " ($detail)")
        }
        // Keeps the newest entries: 300 existing plus one new drops the oldest.
        _events.update { (it + event).takeLast(MAX_EVENTS) }
        // Every record and clear launches an asynchronous save of the whole list.
        saveEvents()
    }

    fun clearEvents() { _events.value = emptyList(); saveEvents() }

    private fun loadEvents() {
        // The inline return leaves loadEvents directly. An unreadable file leaves the list empty,
        // and malformed items are skipped one by one.
        runCatching {
            if (!eventsFile.exists()) return
            val array = JSONArray(eventsFile.readText())
            _events.value = (0 until array.length()).mapNotNull { index ->
                array.optJSONObject(index)?.let { item ->
                    runCatching { QualityEvent(item.getLong("t"),
                        QualityEvent.Kind.valueOf(item.getString("k")),
                        QualityEvent.Status.valueOf(item.getString("s")),
                        item.getString("title"), item.optString("detail")) }.getOrNull()
                }
            }.takeLast(MAX_EVENTS)
        }
    }

    private fun saveEvents() {
        // record has no init check, so this guard covers calls made before eventsFile is assigned.
        if (!::eventsFile.isInitialized) return
        scope.launch {
            // The file lock keeps concurrent writers from racing the
            // temp+rename (the flow snapshot is read inside it too).
            eventsFileLock.withLock {
                runCatching {
                    val array = JSONArray()
                    // The flow is read inside the lock, so the last save to run writes the latest
                    // list.
                    _events.value.forEach {
                        array.put(JSONObject().put("t", it.atMs).put("k", it.kind.name)
                            .put("s", it.status.name).put("title", it.title).put("detail", it.detail))
                    }
                    eventsFile.parentFile?.mkdirs()
                    // write a temp file, then rename it over events.json
                    val temp = File(eventsFile.path + ".tmp")
                    temp.writeText(array.toString())
                    // If the rename fails, the file is written directly and the temp file removed.
                    if (!temp.renameTo(eventsFile)) {
                        eventsFile.writeText(array.toString())
                        temp.delete()
                    }
                }
            }
        }
    }

    private fun decryptUrl(encrypted: String?): String {
        if (encrypted.isNullOrBlank()) return ""
        return try {
            val decoded = String(Base64.decode(encrypted, Base64.DEFAULT), Charsets.UTF_8)
            Encryption.encryptOrDecrypt(decoded, QualitySecrets.firestoreKey()).trim()
                .takeIf { it.startsWith("https://") }.orEmpty()
        } catch (e: Exception) {
            ""
        }
    }
}
