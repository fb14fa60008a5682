/*
 * Measures round-trip time to one probe host in rounds of three attempts, either by timing TCP
 * connects or by asking a local proxy controller for an outbound's delay. Both round functions run
 * through repeatProbes on the calling thread, so a round blocks for at least two gaps. Failed
 * attempts are left out, so a round holds zero to three samples, and summarize reduces them to a
 * median and jitter, or null.
 */
package com.melmeza.vpnsdk.quality

import com.google.gson.JsonParser
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URLEncoder
import kotlin.math.abs

/** RTT probes against [PROBE_HOST]. */
object QualityRtt {

    const val PROBES_PER_ROUND = 3
    const val PROBE_HOST = "cp.cloudflare.com"
    const val PROBE_URL = "http://$PROBE_HOST/generate_204"
    private const val PROBE_TIMEOUT_MS = 5000
    private const val PROBE_GAP_MS = 200L

    /** Approximate traffic of one round. */
    const val PROBE_BYTES_ESTIMATE = 1024L

    /** One round of [PROBES_PER_ROUND] TCP connects to [PROBE_HOST] on port 80. */
    fun tcpRound(): List<Long> {
        // The host is resolved once per round, so every connect targets the same address and DNS
        // time stays out of the samples; a lookup failure yields an empty round.
        val ip = runCatching { InetAddress.getByName(PROBE_HOST) }.getOrNull() ?: return emptyList()
        return repeatProbes {
            val start = System.nanoTime()
            try {
                Socket().use { it.connect(InetSocketAddress(ip, 80), PROBE_TIMEOUT_MS) }
                (System.nanoTime() - start) / 1_000_000
            } catch (e: Exception) {
                null
            }
        }
    }

    /**
     * One round of [PROBES_PER_ROUND] via sing-box `GET /proxies/{member}/delay`. Failed or
     * non-positive delays are dropped.
     */
    fun singBoxRound(base: String, secret: String?, outbound: String): List<Long> =
        repeatProbes {
            // URLEncoder turns spaces into "+", which a path segment reads literally, so they
            // become %20.
            val encoded = URLEncoder.encode(outbound, "UTF-8").replace("+", "%20")
            val target = URLEncoder.encode(PROBE_URL, "UTF-8")
            // The local call waits one second longer than the timeout handed to the controller, so
            // the controller's own timeout answer can arrive first.
            val payload = QualityHttp.getLocal(
                "$base/proxies/$encoded/delay?url=$target&timeout=$PROBE_TIMEOUT_MS",
                secret, PROBE_TIMEOUT_MS + 1000,
            ) ?: return@repeatProbes null
            runCatching { JsonParser.parseString(payload).asObjOrNull()?.long("delay") }.getOrNull()?.takeIf { it > 0 }
        }

    /** The pause only between probes, never after the last. */
    private fun repeatProbes(probe: () -> Long?): List<Long> {
        val out = ArrayList<Long>(PROBES_PER_ROUND)
        for (i in 0 until PROBES_PER_ROUND) {
            probe()?.let(out::add)
            if (i < PROBES_PER_ROUND - 1) Thread.sleep(PROBE_GAP_MS)
        }
        return out
    }

    /** Reduces a round's samples to [RttSample]; null if the round is empty. */
    fun summarize(member: String?, probesMs: List<Long>): RttSample? {
        val ok = probesMs.filter { it >= 0 }
        if (ok.isEmpty()) return null
        val sorted = ok.sorted()
        // An even count averages the two middle values with integer division: [40, 10, 30, 20]
        // sorts to [10, 20, 30, 40] and gives 25.
        val median = if (sorted.size % 2 == 1) {
            sorted[sorted.size / 2]
        } else {
            (sorted[sorted.size / 2 - 1] + sorted[sorted.size / 2]) / 2
        }
        // Jitter is the truncated mean of the absolute steps between samples in their original
        // order: [10, 30, 20] gives steps 20 and 10, so 15.
        val jitter = if (ok.size < 2) null
        else ok.zipWithNext { a, b -> abs(b - a) }.average().toLong()
        return RttSample(member, median, jitter)
    }
}
