/*
 * Measures one VPN session at a time, from the connect attempt to its end, and hands each finished
 * report to enqueue: connect_attempt, connect_result, quality summaries, web probes, net_change,
 * net_attr and session_end. The hooks are called from any thread and run one after another on the
 * single-threaded state context, which also guards current and awaitingAttribution. A session
 * that connects starts the traffic sampler, the summary, RTT and site-check loops, and is saved as
 * the live session so that recoverPendingSession can close it after the process died.
 */
package com.melmeza.vpnsdk.quality

import android.os.SystemClock
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.HttpURLConnection
import java.net.URL
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.withContext

internal class QualityTelemetryManager(
    private val store: QualityStore,
    private val configRepo: QualityConfigRepository,
    private val guards: QualityGuards,
    private val monitor: QualityNetworkMonitor,
    private val scope: CoroutineScope,
    /** Config to start measuring with, or null when measuring is off. */
    val measuringConfig: () -> QualityConfig?,
    /** Config to finish an already measured session with, or null when measuring is off. */
    private val finishingConfig: () -> QualityConfig?,
    val enqueue: (JsonObject, QualityConfig) -> Unit,
    /** Withdraws a queued report by its event id. */
    private val removeFromQueue: (String) -> Unit,
    val requestUpload: (UploadTrigger) -> Unit,
    private val singBoxTrafficSource: SingBoxTrafficSource,
    /** "smart" or "global". */
    private val connectionMode: () -> String,
    /** Whether the app's own traffic bypasses the tunnel (site checks then go direct). */
    private val isAppExcludedFromVpn: () -> Boolean,
) {
    /** One thread at a time: every hook and every loop step that touches a session runs here. */
    val state: CoroutineContext = Dispatchers.IO.limitedParallelism(1)

    /** The session being measured, or null. */
    @Volatile var current: Session? = null

    /** (session id, network key) of connect attempts sent without a fresh attribution. */
    val awaitingAttribution = mutableListOf<Pair<String, String>>()

    /** A network change seen during a live session, reported once it is known whether the tunnel survived. */
    class NetChange(val fromNetType: String, val to: NetSnapshot, var dropped: Boolean)

    class Session(
        val id: String,
        val server: QualityServer,
        val startElapsed: Long,
        val attemptEventId: String,
        member: String?,
    ) {
        /** True once a connect_result has been queued or the attempt was withdrawn. */
        var resultSent = false
        /** Wall time of the first Connected; 0 = never connected. */
        var connectedAtMs = 0L
        var ended = false
        /** elapsedRealtime of an unexpected tunnel stop; 0 = not dropped. */
        var droppedAtElapsed = 0L
        var dropsCount = 0
        var netChange: NetChange? = null
        val rttSamples = mutableListOf<RttSample>()
        @Volatile var sampler: QualityByteSampler? = null
        var lastMember: String? = member
        var summariesQueued = 0
        var cause: String? = null
        var progressHint: String? = null
        val jobs = mutableListOf<Job>()

        /** Connected and not yet ended. */
        val isLive: Boolean get() = connectedAtMs != 0L && !ended

        /** An explicit failure cause wins over a progress hint. */
        fun bestCause(): String? = cause ?: progressHint

        /** Wall time the session ended: the moment of the drop for a dropped session, else now. */
        fun endWallMs(): Long {
            val now = System.currentTimeMillis()
            if (droppedAtElapsed == 0L) return now
            return now - (SystemClock.elapsedRealtime() - droppedAtElapsed).coerceAtLeast(0L)
        }
    }

    /** Outcome of one site check. */
    data class ProbeResult(
        val ok: Boolean,
        val dnsMs: Long?,
        val dnsResult: String,
        val connectMs: Long?,
        val ttfbMs: Long?,
        val totalMs: Long?,
        val httpStatus: Int?,
        val errorClass: String?,
    )

    private fun onState(block: () -> Unit) {
        scope.launch(state) { block() }
    }

    // ---- hooks ------------------------------------------------------------------------------

    fun onConnectAttempt(server: QualityServer) = onState {
        // A new attempt replaces the old session: a live one ends as a switch, a pending one is failed.
        current?.let { old ->
            if (old.isLive) endSession(old, "switch", old.endWallMs())
            else if (!old.resultSent) failSession(old, old.bestCause() ?: resolveFallbackCause(old))
        }
        current = null
        val cfg = measuringConfig() ?: return@onState
        val now = System.currentTimeMillis()
        val net = monitor.snapshot.value
        val protocol = QualityProtocols.fromServerType(server.type)
        val member = QualityProtocols.sanitizeMember(QualityProtocols.singleMemberTag(server.config))
        val attribution = configRepo.freshAttribution(net, now)
        val sessionId = QualityReports.newUuid()
        val report = QualityReports.connectAttempt(
            sessionId, now,
            server.vpnServerId, server.ipId, QualityCountry.iso2(server.countryCode), server.ipName,
            protocol, QualityProtocols.transportOf(protocol, server.config),
            QualityRuleEngine.familyOf(server.ip), QualityCrypto.sha256Hex24(server.ip),
            QualityCrypto.sha256Hex24(QualityProtocols.configVersionInput(protocol,
                QualityRuleEngine.hostOf(server.ip), server.config)),
            connectionMode(), net?.netType ?: "other", net?.carrierMccMnc ?: "",
            net?.hasIpv4 ?: false, net?.hasIpv6 ?: false,
            attribution?.let { QualityReports.Attribution(it.asn, it.cc, it.region, (now - it.atMs) / 1000) },
        )
        val session = Session(sessionId, server, SystemClock.elapsedRealtime(),
            report.str("event_id") ?: "", member)
        current = session
        // Without a fresh attribution the ASN follows later as a net_attr report.
        if (attribution == null && net != null) awaitingAttribution.add(session.id to net.networkKey)
        store.pendingSessionId = session.id
        store.pendingCause = ""
        enqueue(report, cfg)
        // scheduleFailure: an attempt with no outcome within connectTimeoutS is failed.
        session.jobs += scope.launch { connectAttemptTimeout(cfg, this@QualityTelemetryManager, session) }
    }

    /** Timing runs from the attempt, so the engine starting changes nothing. */
    fun onConnecting() = Unit

    fun onConnected() = onState {
        val session = current ?: return@onState
        if (session.ended) return@onState
        if (session.connectedAtMs != 0L) {
            // Back after a drop: one more drop counted, and a pending network change did not survive.
            if (session.droppedAtElapsed != 0L) {
                val reconnectMs = SystemClock.elapsedRealtime() - session.droppedAtElapsed
                session.droppedAtElapsed = 0L
                session.dropsCount++
                if (session.netChange?.dropped == true) flushNetChange(session, false, reconnectMs)
                saveLiveSession(session)
            }
            return@onState
        }
        val now = System.currentTimeMillis()
        session.connectedAtMs = now
        session.jobs.forEach { it.cancel() }
        session.jobs.clear()
        store.pendingSessionId = ""
        store.pendingCause = ""
        val cfg = finishingConfig()
        if (!session.resultSent && cfg != null) {
            session.resultSent = true
            enqueue(QualityReports.connectResult(session.id, now, true,
                SystemClock.elapsedRealtime() - session.startElapsed, null, session.lastMember), cfg)
            requestUpload(UploadTrigger.NOW)
        }
        session.resultSent = true
        val measuring = measuringConfig() ?: return@onState
        session.sampler = QualityByteSampler(measuring.limits.busyBps, now)
        singBoxTrafficSource.start { up, down -> onTrafficTotals(up, down) }
        saveLiveSession(session)
        if (measuring.features.summaries) session.jobs += scope.launch { summaryLoop(session, measuring) }
        session.jobs += scope.launch { rttLoop(session, measuring) }
        if (measuring.features.siteChecks && measuring.sites.isNotEmpty()) {
            session.jobs += scope.launch { probeRound(session, measuring) }
        }
    }

    fun onDisconnected() = onState {
        val session = current ?: return@onState
        if (session.ended) return@onState
        if (!session.isLive) {
            if (!session.resultSent) failSession(session, session.bestCause() ?: resolveFallbackCause(session))
            return@onState
        }
        markDropped(session)
    }

    fun onError(message: String?) = onState {
        val session = current ?: return@onState
        if (session.ended) return@onState
        // A cause already set (e.g. from the exception itself) is kept.
        QualityFailureClassifier.classify(message, monitor.isOfflineNow())
            .takeIf { it != QualityFailureClassifier.UNKNOWN }
            ?.let { if (session.cause == null) session.cause = it }
        if (session.isLive) markDropped(session)
        else if (!session.resultSent) failSession(session, session.bestCause() ?: resolveFallbackCause(session))
    }

    fun onFailureCause(errorClass: String) = onState {
        val session = current ?: return@onState
        if (session.ended) return@onState
        session.cause = errorClass
        if (!session.resultSent) store.pendingCause = errorClass
    }

    fun onProgressHint(errorClass: String?) = onState {
        current?.takeIf { !it.ended }?.progressHint = errorClass
    }

    fun onTrafficTotals(uploadTotal: Long, downloadTotal: Long) {
        current?.sampler?.onTotals(System.currentTimeMillis(), uploadTotal, downloadTotal)
    }

    /** A live session ends as "user"; an unresolved attempt is withdrawn with its connect_attempt. */
    fun onUserDisconnect() = onState {
        val session = current ?: return@onState
        if (session.ended) return@onState
        if (session.isLive) {
            endSession(session, "user", System.currentTimeMillis())
            return@onState
        }
        if (session.resultSent) return@onState
        session.resultSent = true
        session.ended = true
        session.jobs.forEach { it.cancel() }
        current = null
        awaitingAttribution.removeAll { it.first == session.id }
        store.pendingSessionId = ""
        store.pendingCause = ""
        removeFromQueue(session.attemptEventId)
    }

    fun onNetworkChanged(previous: NetSnapshot?, next: NetSnapshot?) = onState {
        val session = current ?: return@onState
        if (!session.isLive || previous == null || next == null || next.sameAs(previous)) return@onState
        // A newer change replaces an unreported one; its origin stays the first network.
        val from = session.netChange?.fromNetType ?: previous.netType
        session.netChange = NetChange(from, next, session.droppedAtElapsed != 0L)
        session.jobs += scope.launch { networkChangeFlush(this@QualityTelemetryManager, session) }
    }

    fun onAttribution(attribution: NetAttribution) = onState {
        com.melmeza.vpnsdk.quality.onAttribution(this, attribution)
    }

    /** Closes what a previous process left open: a pending attempt fails, a live session ends as "error". */
    fun recoverPendingSession() = onState {
        // Once this process measures a session, the saved state is its own.
        if (current != null) return@onState
        val pendingId = store.pendingSessionId
        val pendingCause = store.pendingCause
        val live = store.liveSession
        store.pendingSessionId = ""
        store.pendingCause = ""
        store.liveSession = ""
        val cfg = finishingConfig() ?: return@onState
        if (pendingId.isNotEmpty()) {
            enqueue(QualityReports.connectResult(pendingId, System.currentTimeMillis(), false, null,
                pendingCause.ifEmpty { null }, null), cfg)
        }
        val saved = runCatching { JsonParser.parseString(live).asJsonObject }.getOrNull() ?: return@onState
        val id = saved.str("id") ?: return@onState
        val connectedAt = saved.long("connected_at") ?: return@onState
        val savedAt = saved.long("saved_at") ?: connectedAt
        val stats = SessionStats((savedAt - connectedAt) / 1000, saved.long("up") ?: 0L,
            saved.long("down") ?: 0L, saved.int("drops") ?: 0, saved.long("active") ?: 0L,
            saved.long("busy") ?: 0L, saved.long("max_down") ?: 0L)
        enqueue(QualityReports.sessionEnd(id, savedAt, stats, "error"), cfg)
    }

    /** Drops every session and wait without reporting (collection stopped or opted out). */
    fun stopAll() {
        val session = current
        current = null
        onState {
            session?.let {
                it.ended = true
                it.jobs.forEach { job -> job.cancel() }
                if (it.sampler != null) singBoxTrafficSource.stop()
            }
            awaitingAttribution.clear()
            store.liveSession = ""
            store.pendingSessionId = ""
        }
    }

    // ---- internals (called on state) --------------------------------------------------------

    fun failSession(session: Session, cause: String) {
        if (session.resultSent) return
        session.resultSent = true
        session.ended = true
        session.jobs.forEach { it.cancel() }
        if (current === session) current = null
        store.pendingSessionId = ""
        store.pendingCause = ""
        val cfg = finishingConfig() ?: return
        enqueue(QualityReports.connectResult(session.id, System.currentTimeMillis(), false, null,
            cause, session.lastMember), cfg)
        requestUpload(UploadTrigger.NOW)
    }

    /** The cause of a failure that brought no evidence: offline, slow (timeout) or early (core start). */
    fun resolveFallbackCause(session: Session): String =
        QualityFailureClassifier.fallback(monitor.isOfflineNow(),
            SystemClock.elapsedRealtime() - session.startElapsed)

    fun flushNetChange(session: Session, tunnelSurvived: Boolean, reconnectMs: Long) {
        val change = session.netChange ?: return
        session.netChange = null
        val cfg = finishingConfig() ?: return
        enqueue(QualityReports.netChange(session.id, System.currentTimeMillis(), change.fromNetType,
            change.to.netType, change.to.carrierMccMnc, change.to.hasIpv4, change.to.hasIpv6,
            tunnelSurvived, reconnectMs), cfg)
    }

    fun saveLiveSession(session: Session) {
        val stats = session.sampler?.sessionStats(0, session.dropsCount)
        store.liveSession = JsonObject().apply {
            addProperty("id", session.id)
            addProperty("connected_at", session.connectedAtMs)
            addProperty("saved_at", System.currentTimeMillis())
            addProperty("drops", session.dropsCount)
            addProperty("up", stats?.totalUpBytes ?: 0L)
            addProperty("down", stats?.totalDownBytes ?: 0L)
            addProperty("active", stats?.activeS ?: 0L)
            addProperty("busy", stats?.busyS ?: 0L)
            addProperty("max_down", stats?.maxSustainedDownBps ?: 0L)
        }.toString()
    }

    fun endSession(session: Session, reason: String, endWallMs: Long) {
        if (session.ended) return
        // A network change the tunnel lived through is reported before the end.
        if (session.netChange?.dropped == false) flushNetChange(session, true, 0L)
        session.ended = true
        session.jobs.forEach { it.cancel() }
        if (current === session) current = null
        singBoxTrafficSource.stop()
        store.liveSession = ""
        val cfg = finishingConfig() ?: return
        val durationS = ((endWallMs - session.connectedAtMs) / 1000).coerceAtLeast(0L)
        val stats = session.sampler?.sessionStats(durationS, session.dropsCount)
            ?: SessionStats(durationS, 0L, 0L, session.dropsCount, 0L, 0L, 0L)
        enqueue(QualityReports.sessionEnd(session.id, endWallMs, stats, reason), cfg)
        requestUpload(UploadTrigger.NOW)
    }

    /** Returns and clears the session's RTT samples. */
    fun takeRtt(session: Session): List<RttSample> =
        session.rttSamples.toList().also { session.rttSamples.clear() }

    private fun markDropped(session: Session) {
        if (session.droppedAtElapsed != 0L) return
        session.droppedAtElapsed = SystemClock.elapsedRealtime()
        session.netChange?.dropped = true
        session.jobs += scope.launch {
            delay(DROP_GRACE_MS)
            withContext(state) { markDroppedCheck(this@QualityTelemetryManager, session) }
        }
    }

    // ---- loops ------------------------------------------------------------------------------

    private suspend fun summaryLoop(session: Session, cfg: QualityConfig) {
        while (true) {
            delay(cfg.timers.summaryPeriodS * 1000)
            val needsRtt = withContext(state) { needsRttSample(session) }
            val extra = if (needsRtt) measureRtt(session, cfg) else null
            if (withContext(state) { summaryStop(this@QualityTelemetryManager, session, session.lastMember, extra) }) return
            if (withContext(state) { handleConnectedStop(this@QualityTelemetryManager, session) }) return
        }
    }

    private suspend fun rttLoop(session: Session, cfg: QualityConfig) {
        delay(RTT_FIRST_DELAY_MS)
        while (session.isLive) {
            val sample = measureRtt(session, cfg)
            if (sample != null) withContext(state) { recordRttSample(session, sample) }
            delay(RTT_EVERY_MS)
        }
    }

    /** One RTT round through the sing-box controller when the config has one, else TCP connects. */
    private suspend fun measureRtt(session: Session, cfg: QualityConfig): RttSample? {
        if (!guards.allowsNetworkWork(cfg, monitor.snapshot.value)) return null
        val member = session.lastMember
        val controller = QualityProtocols.clashController(session.server.config)
        return runInterruptible(Dispatchers.IO) {
            val probes = if (controller != null && member != null) {
                QualityRtt.singBoxRound(controller.first, controller.second, member)
            } else QualityRtt.tcpRound()
            QualityRtt.summarize(member, probes)
        }
    }

    /** Site checks once per session after siteCheckDelayS, when due for this server and network. */
    private suspend fun probeRound(session: Session, cfg: QualityConfig) {
        delay(cfg.timers.siteCheckDelayS * 1000)
        val net = monitor.snapshot.value ?: return
        if (!session.isLive || !guards.allowsNetworkWork(cfg, net)) return
        val now = System.currentTimeMillis()
        val day = QualityGuards.utcDay(now)
        val key = "${session.server.vpnServerId}_${net.netType}"
        val due = if (net.netType == "cell") {
            store.mobileRounds(day) < cfg.timers.siteCheckMobileRoundsPerDay &&
                guards.mobileBudgetLeft(cfg, net, now) > 0
        } else {
            store.siteCheckLastFailed(key) || now - store.siteCheckLastOkMs(key) >= cfg.timers.siteCheckWifiEveryS * 1000
        }
        if (!due) return
        val member = session.lastMember
        val permits = Semaphore(cfg.limits.siteCheckParallel)
        val results = coroutineScope {
            cfg.sites.take(cfg.limits.maxSites).map { site ->
                async { site to probeWithPermit(permits, this@QualityTelemetryManager, session, cfg, site, member) }
            }.awaitAll()
        }
        withContext(state) {
            val config = measuringConfig() ?: return@withContext
            if (!session.isLive) return@withContext
            val route = if (isAppExcludedFromVpn()) "direct" else "tunnel"
            val at = System.currentTimeMillis()
            results.forEach { (site, r) ->
                enqueue(QualityReports.webProbe(session.id, at, site.id, site.group, route, r.ok, r.dnsMs,
                    r.dnsResult, r.connectMs, r.ttfbMs, r.totalMs, r.httpStatus, r.errorClass, member), config)
            }
            store.recordSiteCheck(key, results.all { it.second.ok }, at)
            if (net.netType == "cell") store.incMobileRounds(day)
            guards.recordBytes(net, results.size * QualityRtt.PROBE_BYTES_ESTIMATE, at)
        }
    }

    /** One site check: DNS, then a GET/HEAD without redirects, timed in steps. */
    suspend fun probe(session: Session, config: QualityConfig, site: QualityConfig.Site, member: String?): ProbeResult {
        val timeoutMs = config.limits.siteCheckTimeoutS * 1000
        val url = runCatching { URL(site.url) }.getOrNull()
            ?: return ProbeResult(false, null, "error", null, null, null, null, QualityFailureClassifier.UNKNOWN)
        val dnsStart = SystemClock.elapsedRealtime()
        try {
            probeAddresses(url.host)
        } catch (e: Exception) {
            return ProbeResult(false, SystemClock.elapsedRealtime() - dnsStart, "error", null, null, null, null,
                QualityFailureClassifier.classifyThrowable(e).takeIf { it != QualityFailureClassifier.UNKNOWN }
                    ?: QualityFailureClassifier.DNS)
        }
        val dnsMs = SystemClock.elapsedRealtime() - dnsStart
        return runInterruptible(Dispatchers.IO) {
            val start = SystemClock.elapsedRealtime()
            var connectMs: Long? = null
            var ttfbMs: Long? = null
            var connection: HttpURLConnection? = null
            try {
                connection = (url.openConnection() as HttpURLConnection).apply {
                    requestMethod = site.method
                    instanceFollowRedirects = false
                    connectTimeout = timeoutMs
                    readTimeout = timeoutMs
                    useCaches = false
                }
                connection.connect()
                connectMs = SystemClock.elapsedRealtime() - start
                val code = connection.responseCode
                ttfbMs = SystemClock.elapsedRealtime() - start
                runCatching { (if (code >= 400) connection.errorStream else connection.inputStream)?.use { it.readBytes() } }
                val ok = code in 200..399
                ProbeResult(ok, dnsMs, "ok", connectMs, ttfbMs, SystemClock.elapsedRealtime() - start, code, null)
            } catch (e: Exception) {
                ProbeResult(false, dnsMs, "ok", connectMs, ttfbMs, null, null,
                    QualityFailureClassifier.classifyThrowable(e))
            } finally {
                connection?.disconnect()
            }
        }
    }

    private companion object {
        /** How long a dropped tunnel may take to come back before the session ends as "error". */
        const val DROP_GRACE_MS = 30_000L
        const val RTT_FIRST_DELAY_MS = 15_000L
        const val RTT_EVERY_MS = 60_000L
    }
}
