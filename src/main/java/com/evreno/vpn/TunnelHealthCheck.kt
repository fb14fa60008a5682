/*
 * Checks that a freshly connected tunnel carries data and rotates silently to other servers when
 * it does not. A user connect arms a pending check, and each tunnel-up report then launches
 * `check()` on the injected scope after a short settle delay. The check races a server-list
 * refresh through the tunnel against the local engine's delay test. On failure, `switchToNext()`
 * marks the server failed, re-arms the check and asks the SDK to switch. When no unfailed server
 * remains, it stops the session and reports that every server failed.
 */
package com.evreno.vpn

import android.content.Context
import android.os.SystemClock
import android.util.Log
import com.evreno.vpn.core.data.AccountRepository
import com.evreno.vpn.core.data.ServerRotation
import com.melmeza.vpnsdk.MelmezaSDK
import com.melmeza.vpnsdk.consumer.ConsumerNetworkException
import com.melmeza.vpnsdk.model.VpnAuthResult
import com.melmeza.vpnsdk.model.VpnServer
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.CoroutineScope

/**
 * The callbacks run on whatever thread finishes the check or calls `onSwitchTargetUnusable`; all
 * state here is plain fields with no locking.
 */
class TunnelHealthCheck(
    private val context: Context,
    private val scope: CoroutineScope,
    private val stopSession: () -> Unit,
    private val onAllServersFailed: () -> Unit,
) {
    private val rotation = ServerRotation(context)
    var currentServer: VpnServer? = null
        private set
    /**
     * `ipUuid`s of servers that failed in the current round; cleared by a user connect, a passing
     * check, or the all-failed stop.
     */
    private val failed = mutableSetOf<String>()
    private var job: Job? = null
    /**
     * Armed by a user connect or a switch and consumed by `onConnected`, so each server gets
     * exactly one check per arming.
     */
    private var checkPending = false
    var isSwitching = false
        private set

    /** User connected: (re)start rotation from the given server. */
    fun onUserConnect(server: VpnServer) {
        // Cancelling first keeps a still-running check for the previous server from switching away
        // from the one the user just picked.
        cancel()
        failed.clear()
        currentServer = server
        checkPending = true
    }

    /**
     * Live tunnel reported up. Starts the data check if one is pending
     * (after a user connect or a server switch).
     */
    fun onConnected() {
        isSwitching = false
        if (!checkPending) return
        checkPending = false
        job?.cancel()
        job = scope.launch { check() }
    }

    /** Tunnel dropped: stop the running check. */
    fun onDisconnected() {
        isSwitching = false
        // `checkPending` is left set, so a tunnel that drops before its check and comes back up is
        // still checked.
        job?.cancel()
        job = null
    }

    /**
     * Called when the chosen switch target has no usable config.
     * Behaves like a failed health check on it: mark as failed and advance
     * to the next server (or call [onAllServersFailed]).
     */
    fun onSwitchTargetUnusable() {
        Log.w(TAG, "Switch target ${currentServer?.ipName} has no usable config")
        switchToNext()
    }

    private suspend fun check() {
        coroutineScope {
            // Lets the new tunnel settle so that early requests are not blamed on the server.
            delay(TUNNEL_SETTLE)
            val server = currentServer
            Log.d(TAG, "Checking server list through tunnel (${server?.ipName})")

            val t0 = SystemClock.elapsedRealtime()
            // Two signals race; the first answer decides, an inconclusive one
            // waits for the other.
            val api = async {
                // A timeout becomes a `ConsumerNetworkException` failure, which the select below
                // treats the same as a connect failure, i.e. no answer.
                withTimeoutOrNull(API_TIMEOUT) { AccountRepository.refresh(context) }
                    ?: Result.failure(ConsumerNetworkException("server_list_v8 timed out through the tunnel"))
            }
            val probe = async { proxyDelayTest() }

            // The first deferred to finish picks the verdict; the other keeps running and may be
            // awaited below.
            val verdict = select<Verdict> {
                api.onAwait { result ->
                    // A connect failure or timeout is no answer; any other
                    // result means the server was reached.
                    val connectFailure = result.exceptionOrNull() is ConsumerNetworkException
                    if (connectFailure) Verdict.ApiNoResponse else Verdict.ApiAnswered(result)
                }
                probe.onAwait { result ->
                    when (result) {
                        ProbeResult.Reachable -> Verdict.ProbeOk
                        ProbeResult.Unreachable -> Verdict.ProbeFailed
                        // "Engine not up yet" is not evidence against this tunnel —
                        // the API result decides.
                        ProbeResult.Unavailable -> Verdict.ProbeUnavailable
                    }
                }
            }
            val reachable = when (verdict) {
                is Verdict.ApiAnswered, Verdict.ProbeOk -> true
                Verdict.ProbeFailed -> false
                // API gave no answer: only a reachable probe passes, so a probe that is
                // unreachable or unavailable counts as failure.
                Verdict.ApiNoResponse -> probe.await() == ProbeResult.Reachable
                // Probe unavailable: the API decides, and any result except a connect failure or
                // timeout passes, even an error response from the server.
                Verdict.ProbeUnavailable -> api.await().exceptionOrNull() !is ConsumerNetworkException
            }
            val elapsed = SystemClock.elapsedRealtime() - t0

            // `DebugHealthOverride.shouldFail()` can force this path even when the tunnel
            // answered.
            if (!reachable || DebugHealthOverride.shouldFail()) {
                api.cancel() // may still answer, but must not override the verdict
                Log.w(TAG, "No data through ${server?.ipName} ($verdict, decided in $elapsed ms)")
                switchToNext()
                return@coroutineScope
            }
            Log.d(TAG, "Tunnel OK on ${server?.ipName} ($verdict, decided in $elapsed ms)")
            // One passing server resets the failure round, so later failures start a fresh
            // rotation.
            failed.clear()
            // Awaiting here can wait up to the 8-second API timeout after a fast probe success
            // before the check completes.
            api.await().onSuccess {
                Log.d(TAG, "Server list updated through ${server?.ipName}")
            }
        }
    }

    /**
     * Traffic check through the engine's Clash API delay test.
     * [ProbeResult.Unavailable] when the engine does not accept the connection:
     * that is not evidence against a healthy tunnel.
     */
    private suspend fun proxyDelayTest(): ProbeResult = withContext(Dispatchers.IO) {
        val url = CLASH_API +
            "/proxies/$PROXY_OUTBOUND/delay?timeout=$DELAY_TIMEOUT_MS" +
            "&url=${URLEncoder.encode(DELAY_TEST_URL, "UTF-8")}"
        val result = try {
            val conn = URL(url).openConnection() as HttpURLConnection
            // A refused local connection ends in `ConnectException` within this budget and maps to
            // Unavailable.
            conn.connectTimeout = 1000
            // the engine answers at DELAY_TIMEOUT_MS; own read budget behind it
            conn.readTimeout = DELAY_TIMEOUT_MS + 1500
            try {
                // Any non-200 reply, such as the engine reporting the delay test timed out, counts
                // as Unreachable.
                if (conn.responseCode == 200) ProbeResult.Reachable
                else ProbeResult.Unreachable
            } finally {
                conn.disconnect()
            }
        } catch (e: ConnectException) {
            ProbeResult.Unavailable
        } catch (e: Exception) {
            ProbeResult.Unreachable // engine reachable but the test failed
        }
        Log.d(TAG, "Proxy delay test: $result")
        result
    }

    private fun switchToNext() {
        currentServer?.ipUuid?.let { failed.add(it) }
        val next = rotation.next()
            ?.takeIf { it.ipUuid !in failed }
        if (next != null) {
            Log.d(TAG, "Switching silently to ${next.ipName}")
            currentServer = next
            checkPending = true
            // `isSwitching` stays true until the SDK reports the tunnel up or down again.
            isSwitching = true
            MelmezaSDK.switchServerSilently(next)
        } else {
            Log.w(TAG, "All ${failed.size} server(s) failed; stopping")
            // `failed` is cleared before the callbacks, so a later connect starts with an empty
            // set even if `onUserConnect` is skipped.
            failed.clear()
            cancel()
            stopSession()
            onAllServersFailed()
        }
    }

    fun cancel() {
        job?.cancel()
        job = null
        // Disarming the pending check stops a later `onConnected` from launching a check nobody
        // asked for.
        checkPending = false
        isSwitching = false
    }

    private companion object {
        const val TAG = "TunnelHealth"
        val TUNNEL_SETTLE = 2.seconds
        val API_TIMEOUT = 8.seconds
        // Clash API of the local engine.
        const val CLASH_API = "http://127.0.0.1:9090"
        const val PROXY_OUTBOUND = "proxy" // tag of the tested outbound
        const val DELAY_TEST_URL = "https://www.gstatic.com/generate_204"
        /**
         * Passed to the engine as its delay-test timeout and also used to size the local read
         * timeout above.
         */
        const val DELAY_TIMEOUT_MS = 4000
    }

    // What came back from the tunnel while both signals were watched.
    sealed interface Verdict {
        /**
         * `result` may be a success or a failure other than `ConsumerNetworkException`; both mean
         * the server answered.
         */
        data class ApiAnswered(val result: Result<VpnAuthResult>) : Verdict
        data object ApiNoResponse : Verdict // connect failed / timed out
        data object ProbeOk : Verdict
        data object ProbeFailed : Verdict
        data object ProbeUnavailable : Verdict
    }

    // What the engine's own delay test measured through the tunnel.
    enum class ProbeResult { Reachable, Unreachable, Unavailable }
}
