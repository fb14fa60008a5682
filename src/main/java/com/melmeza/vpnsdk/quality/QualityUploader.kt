/*
 * Sends queued quality reports to the server in batches and reports back whether the caller should
 * consider the queue finished, retry later or wait for conditions to change. run() lets one caller
 * drain at a time through an atomic flag and repeats drain() while reruns are requested. drain()
 * checks the feature switch, signed config, secret, network and guards, prunes the queue, then
 * loops: it takes a batch, wraps it in a JSON envelope, gzips and signs it, posts it, counts the
 * bytes, and reacts to the status code. Reports leave the queue only on 200, 204 or a deliberate
 * drop after 400 or 413.
 */
package com.melmeza.vpnsdk.quality

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser

import java.io.ByteArrayOutputStream
import java.util.concurrent.atomic.AtomicBoolean
import java.util.zip.GZIPOutputStream

/**
 * Drains the report queue: POSTs each batch to `endpoints.upload`, gzipped
 * (`Content-Encoding: gzip`), signed with the headers `X-Sx-Key`, `X-Sx-Ts`
 * and `X-Sx-Sig` (HMAC over the timestamp and the gzipped body), and tagged
 * with `X-Sx-Path` (`direct` or `tunnel`).
 *
 * Only one drain runs at a time; a call while one is running asks for one
 * more pass instead.
 */
internal class QualityUploader(
    private val store: QualityStore,
    private val queue: QualityReportQueue,
    private val configRepo: QualityConfigRepository,
    private val guards: QualityGuards,
    private val monitor: QualityNetworkMonitor,
    private val appInfo: QualityAppInfo,
    /** Whether the feature is on (switch, secret, URL or opt-out). */
    private val isActive: () -> Boolean,
    /**
     * Whether the VPN tunnel is up right now. It picks the upload path: while
     * the tunnel is down the upload goes directly over the underlying network
     * (`X-Sx-Path: direct`), otherwise through the tunnel (`X-Sx-Path: tunnel`).
     */
    private val isVpnConnected: () -> Boolean,
    /** Called when the server replies with collect=false. */
    private val onCollectFalse: () -> Unit,
) {

    /**
     * Volatile so a request from another thread is seen by the thread running the loop; multiple
     * requests during one pass collapse into a single extra pass.
     */
    @Volatile
    private var rerunRequested = false
    /**
     * The single-drain lock; compareAndSet lets exactly one caller of run() win.
     */
    private val running = AtomicBoolean(false)

    /** Whether a drain is in progress. */
    val isRunning: Boolean get() = running.get()

    /**
     * Ask the already running send for one more queue drain.
     */
    fun requestRerun() {
        // Has effect only while a drain is running and its current pass ends DONE; otherwise the
        // next run() clears it before its first pass.
        rerunRequested = true
    }

    /**
     * Drains the queue. A call while a drain is already running only requests
     * one more pass; passes repeat while a rerun was requested and the last
     * pass finished with [Outcome.DONE].
     */
    fun run(): Outcome {
        // A losing caller sets the flag and tries once more; if the drain is still held it returns
        // DONE and the holder does the extra pass.
        if (!running.compareAndSet(false, true)) {
            rerunRequested = true
            if (!running.compareAndSet(false, true)) {
                return Outcome.DONE    // already sending; the flag will launch one more round
            }
        }
        val result = try {
            var outcome: Outcome
            do {
                // Cleared before each pass, so only requests arriving during that pass cause
                // another one.
                rerunRequested = false
                outcome = drain()
            } while (rerunRequested && outcome == Outcome.DONE)
            outcome
        } finally {
            // Released in finally so an exception in drain() cannot leave every later run() stuck
            // only setting the flag.
            running.set(false)
        }
        // A request that arrived after the last check but before the release gets its pass here.
        return if (rerunRequested && result == Outcome.DONE) run() else result
    }

    private fun drain(): Outcome {
        // Only a missing network returns RETRY; every other precondition returns SKIPPED, which
        // separates a transient failure from a blocked state.
        if (!isActive()) return skip(Outcome.SKIPPED, "feature off (switch, secret, URL or opt-out)")

        val now = System.currentTimeMillis()
        // This timestamp is reused for config validity, pruning, the budget check and byte
        // accounting, so all of them judge the same moment.
        val config = configRepo.valid(now) ?: return skip(Outcome.SKIPPED, "no valid signed config yet")
        // Until the server lets the upload go, reports are kept, not sent.
        if (!config.collect || store.collectSuspended) {
            return skip(Outcome.SKIPPED, "server said collect=false")
        }

        val url = config.uploadUrl
        if (url.isBlank()) return skip(Outcome.SKIPPED, "config has no endpoints.upload")
        val secret = QualitySecrets.hmacSecret(store) ?: return skip(Outcome.SKIPPED, "no secret")

        // A null snapshot is treated as offline.
        val net = monitor.snapshot.value ?: return skip(Outcome.RETRY, "offline")
        if (!guards.allowsNetworkWork(config, net)) return skip(Outcome.SKIPPED, "guard: low battery, Data Saver or roaming")

        // Pruning runs before any batch is taken, so reports over the count or age limit are never
        // sent.
        queue.prune(now, config.limits.queueMaxReports, config.limits.queueMaxAgeS)

        // A 400 for several reports halves the batch to find the bad one; a 413
        // first drops the batch size to SPLIT_BATCH.
        var batchLimit = config.limits.batchMax
        // Loops until the queue is empty or a return fires; 200, 204, 400 and 413 all go around
        // again with the same or a smaller batch limit.
        while (true) {
            val batch = queue.nextBatch(batchLimit) ?: return Outcome.DONE.also {
                QualityLog.d { "upload: queue empty, done" }
            }
            val body = envelope(batch).toString()
            val gz = gzip(body.toByteArray(Charsets.UTF_8))
            // Budget for the packaged form, precisely (not the approximate raw length).
            if (guards.mobileBudgetLeft(config, net, now) < gz.size) {
                // Nothing has been removed yet, so the batch stays queued for a later run.
                return skip(Outcome.SKIPPED, "daily mobile data budget used up")
            }
            // While the VPN tunnel is down, the upload goes directly over the underlying network.
            val vpnUp = isVpnConnected()
            val direct = !vpnUp
            // Seconds since the epoch; the signature covers this string together with the gzipped
            // bytes, not the raw JSON.
            val tsStr = (System.currentTimeMillis() / 1000).toString()
            val headers = mapOf(
                "Content-Type" to "application/json",
                "Content-Encoding" to "gzip",
                "X-Sx-Key" to "app1",
                "X-Sx-Ts" to tsStr,
                "X-Sx-Sig" to QualityCrypto.hmacHex(secret, tsStr, gz),
                "X-Sx-Path" to if (direct) "direct" else "tunnel",
            )
            // The underlying network is passed only on the direct path; on the tunnel path no
            // network is passed.
            val result = QualityHttp.post(
                url,
                headers,
                gz,
                if (direct) net.network else null,
                "upload ${batch.entries.size} reports (epoch ${batch.epochId.take(8)})",
                body,
            )
            result.body?.takeIf { it.isNotBlank() }?.let { QualityLog.d { "upload reply: ${result.body}" } }
            // Counted for every response code, e.g. a 3000-byte body and a 200-character reply
            // record 3000 + 200 + 600 = 3800 bytes.
            guards.recordBytes(net, (gz.size + (result.body?.length ?: 0) + HTTP_OVERHEAD_BYTES).toLong(), now)

            // Any code not listed ends the drain with RETRY and leaves the batch queued.
            when (result.code) {
                200 -> {
                    // Removal happens before the reply is read, so the batch counts as delivered
                    // even when the reply stops collection.
                    queue.remove(batch.getEventIds())
                    sent(batch.entries.size, result, gz.size, direct)
                    val reply = parseObject(result.body)
                    // Only an explicit false stops; a missing, empty or unparseable reply
                    // continues the loop.
                    if (reply?.bool("collect") == false) {
                        onCollectFalse()
                        return Outcome.DONE
                    }
                    // Only a direct upload saves the attribution of the underlying network.
                    if (!vpnUp) configRepo.saveAttribution(net, reply?.obj("net"), System.currentTimeMillis())
                }
                // A 204 carries no reply to check, so neither the collect flag nor attribution is
                // read.
                204 -> { queue.remove(batch.getEventIds()); sent(batch.entries.size, result, gz.size, direct) }
                400 -> {
                    // The rejected batch stays queued, and a smaller batch that succeeds keeps the
                    // reduced limit; it returns to batchMax only after a single report is dropped.
                    val size = batch.entries.size
                    if (size > 1) {
                        // The bad report is inside: retry in halves (down to 1 report).
                        batchLimit = (size + 1) / 2
                        QualityLog.d { "upload: 400 for $size reports, retrying in halves of $batchLimit" }
                        ServerQuality.record(
                            QualityEvent.Kind.UPLOAD, QualityEvent.Status.FAILED,
                            "Batch rejected (HTTP 400)",
                            "$size reports · retrying in halves of $batchLimit to find the bad one",
                        )
                    } else {
                        // One report does not match the contract — drop it, so as not to get stuck in the loop.
                        QualityLog.block("upload: 400, report DROPPED (doesn't match the contract)") {
                            // Logs the dropped report in full before it is removed.
                            batch.entries.first().report.toString()
                        }
                        queue.remove(batch.getEventIds())
                        ServerQuality.record(
                            QualityEvent.Kind.UPLOAD, QualityEvent.Status.FAILED,
                            "Report dropped (HTTP 400)",
                            "${batch.entries.first().report.str("type") ?: "report"} doesn't match the contract",
                        )
                        batchLimit = config.limits.batchMax    // the next batch is again on full width
                    }
                }
                413 -> {
                    // The first 413 above 50 lowers the limit to SPLIT_BATCH; if the limit is
                    // already 50 or less (a small batchMax or after halving), the batch is
                    // dropped. E.g. batchMax 200: 413 gives 50, a second 413 drops those 50.
                    if (batchLimit > SPLIT_BATCH) {
                        batchLimit = SPLIT_BATCH
                        ServerQuality.record(
                            QualityEvent.Kind.UPLOAD, QualityEvent.Status.FAILED,
                            "Batch too large (HTTP 413)",
                            "${batch.entries.size} reports · retrying in batches of $SPLIT_BATCH",
                        )
                    } else {
                        // Still too large after splitting: drop the batch.
                        queue.remove(batch.getEventIds())
                        ServerQuality.record(
                            QualityEvent.Kind.UPLOAD, QualityEvent.Status.FAILED,
                            "Batch dropped (HTTP 413)",
                            "${batch.entries.size} reports too large even when split",
                        )
                    }
                }
                else -> return skip(Outcome.RETRY, result.describe())
            }
        }
    }

    /**
     * Builds the upload body: fixed metadata plus the queued report objects, unchanged, under
     * "events"; sent_at is in milliseconds at build time.
     */
    private fun envelope(batch: QualityReportQueue.Batch): JsonObject {
        return JsonObject().apply {
            addProperty("schema", 2)
            addProperty("epoch_id", batch.epochId)
            addProperty("app_version", appInfo.appVersion)
            addProperty("build", appInfo.build)
            addProperty("os", "android")
            addProperty("os_version", appInfo.osVersion)
            addProperty("device_class", appInfo.deviceClass)
            addProperty("sent_at", System.currentTimeMillis())
            addProperty("dropped_invalid", 0)
            addProperty("source", "app")
            // Sized to the batch only as a capacity hint.
            val arr = JsonArray(batch.entries.size)
            batch.entries.forEach { arr.add(it.report) }
            add("events", arr)
        }
    }

    /** The response parsed as an object, or null for anything else. */
    private fun parseObject(body: String?): JsonObject? = try {
        // JSON that is not an object yields null through asObjOrNull, and parse errors are caught
        // below, so a malformed reply never fails an upload that already succeeded.
        body?.takeIf { it.isNotBlank() }?.let { JsonParser.parseString(it).asObjOrNull() }
    } catch (_: Exception) {
        null
    }

    /**
     * Size is rounded up to whole KB, e.g. 1500 bytes shows as 2 KB; the remaining count is read
     * after the batch was removed.
     */
    private fun sent(n: Int, result: HttpResult, gzBytes: Int, direct: Boolean) {
        ServerQuality.record(
            QualityEvent.Kind.UPLOAD, QualityEvent.Status.SUCCESS,
            "Sent $n report${if (n == 1) "" else "s"}",
            "HTTP ${result.code} · ${(gzBytes + 1023) / 1024} KB · via ${if (direct) "direct" else "tunnel"} · ${queue.size()} left",
        )
    }

    /**
     * Skip/retry of the round: a one-line log and, when reports are waiting or
     * the round is retried, the same reason in the server log.
     */
    private fun skip(outcome: Outcome, reason: String): Outcome {
        val left = queue.size()
        QualityLog.d { "upload: $outcome, $reason ($left reports waiting)" }
        // An idle skip with an empty queue is only logged locally, so routine no-op runs leave no
        // server log entry.
        if (left > 0 || outcome == Outcome.RETRY) {
            ServerQuality.record(
                QualityEvent.Kind.UPLOAD,
                if (outcome == Outcome.RETRY) QualityEvent.Status.FAILED else QualityEvent.Status.SKIPPED,
                if (outcome == Outcome.RETRY) "Upload failed" else "Upload not sent",
                "$reason · $left waiting",
            )
        }
        return outcome
    }

    /**
     * DONE means the queue emptied or the server stopped collection, RETRY a transient network or
     * server failure, SKIPPED a condition that blocks sending.
     */
    internal enum class Outcome { DONE, RETRY, SKIPPED }

    internal companion object {
        /** Approximate HTTP request and response overhead counted for each upload. */
        private const val HTTP_OVERHEAD_BYTES = 600
        /** Batch size used after an HTTP 413. */
        private const val SPLIT_BATCH = 50

        fun gzip(bytes: ByteArray): ByteArray {
            // The starting buffer is a guess of a quarter of the input plus 64 bytes; it grows as
            // needed.
            val out = ByteArrayOutputStream(bytes.size / 4 + 64)
            // Closing the stream through use writes the gzip trailer, so the bytes are complete
            // only after this line.
            GZIPOutputStream(out).use { it.write(bytes) }
            return out.toByteArray()
        }
    }
}
