/*
 * Front of the tunnel for SingBoxStrategy. startConnect fits the config to the VPN interface, the
 * connection mode and the local rule sets and starts VPNService with it; stopConnect asks a running
 * service to stop.
 * serviceStatus is the service's status. The VPN timer keeps its start time in SharedPrefDefaults,
 * so a pause (the UI going away) keeps counting and only stopVpnTimer resets it; timerInSeconds
 * shows the elapsed time as "HH:MM:SS", refreshed each second while the timer runs. Traffic totals
 * come from the engine's command client.
 */
package com.lornenex.singbox

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lornenex.singbox.bg.VPNService
import com.lornenex.singbox.constant.Alert
import com.lornenex.singbox.constant.Status
import com.lornenex.singbox.utils.RuleSetManager
import com.lornenex.singbox.utils.SharedPrefDefaults
import com.lornenex.singbox.utils.SingBoxConfigHandler
import io.nekohasekai.libbox.CommandClient
import io.nekohasekai.libbox.CommandClientHandler
import io.nekohasekai.libbox.CommandClientOptions
import io.nekohasekai.libbox.Libbox
import io.nekohasekai.libbox.StatusMessage
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class SingBoxCore(private val context: Context) {

    val serviceStatus: LiveData<Status> get() = VPNService.status

    private val _timerInSeconds = MutableLiveData("00:00:00")
    val timerInSeconds: LiveData<String> get() = _timerInSeconds

    private val prefs = SharedPrefDefaults(context)
    private val main = Handler(Looper.getMainLooper())
    private var trafficClient: CommandClient? = null

    private val ticker = object : Runnable {
        override fun run() {
            val seconds = (now() - prefs.startCountTimeSeconds).coerceAtLeast(0)
            _timerInSeconds.value = String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
            main.postDelayed(this, 1000)
        }
    }

    fun setOnCoreAlert(listener: (Alert, String?) -> Unit) {
        VPNService.onAlert = listener
    }

    /**
     * [disallowedPackages] is a comma-separated package list; [mode] is "Global Mode" for the global
     * Clash mode, anything else ("Smart Mode", "rule") routes by rules.
     */
    fun startConnect(config: String, serverTag: String, disallowedPackages: String, mode: String) {
        RuleSetManager.installBundled(context)
        val clashMode = if (mode == "Global Mode") "global" else "rule"
        val content = SingBoxConfigHandler.useLocalRuleSets(
            SingBoxConfigHandler.updateDefaultMode(withTunInbound(config), clashMode), context
        )
        val intent = Intent(context, VPNService::class.java)
            .setAction(VPNService.ACTION_START)
            .putExtra(VPNService.EXTRA_CONFIG, content)
            .putExtra(VPNService.EXTRA_SERVER_TAG, serverTag)
            .putExtra(VPNService.EXTRA_DISALLOWED, disallowedPackages)
            .putExtra(VPNService.EXTRA_MODE, mode)
        ContextCompat.startForegroundService(context, intent)
    }

    fun stopConnect() {
        if (VPNService.instance == null) return
        context.startService(Intent(context, VPNService::class.java).setAction(VPNService.ACTION_STOP))
    }

    /**
     * Re-attaches to the tunnel after the process (re)starts: the status is the service's own, and
     * a timer left counting by a tunnel that no longer runs is reset.
     */
    fun reconnect() {
        if (serviceStatus.value == Status.Stopped && prefs.isCountingSingBox()) stopVpnTimer()
    }

    fun startTrafficTotals(onTotals: (Long, Long) -> Unit) {
        stopTrafficTotals()
        val options = CommandClientOptions().apply {
            setCommand(Libbox.CommandStatus)
            setStatusInterval(1_000_000_000L)
        }
        val client = Libbox.newCommandClient(object : CommandClientHandler {
            override fun connected() {}

            override fun disconnected(message: String?) {}

            override fun writeStatus(message: StatusMessage) {
                onTotals(message.uplinkTotal, message.downlinkTotal)
            }
        }, options)
        try {
            client.connect()
            trafficClient = client
        } catch (e: Exception) {
            Log.w(TAG, "traffic totals unavailable: ${e.message}")
        }
    }

    fun stopTrafficTotals() {
        runCatching { trafficClient?.disconnect() }
        trafficClient = null
    }

    /** Keeps the start time of a timer already counting, so the time runs on after a pause. */
    fun startVpnTimer() {
        if (!prefs.isCountingSingBox()) {
            prefs.setCountingSingBox(true)
            prefs.startCountTimeSeconds = now()
            prefs.save()
        }
        main.post {
            main.removeCallbacks(ticker)
            ticker.run()
        }
    }

    fun pauseVpnTimer() {
        main.post { main.removeCallbacks(ticker) }
    }

    fun stopVpnTimer() {
        prefs.setCountingSingBox(false)
        prefs.save()
        main.post {
            main.removeCallbacks(ticker)
            _timerInSeconds.value = "00:00:00"
        }
    }

    /** The engine opens the VPN interface only for a tun inbound; a config without one gets it. */
    private fun withTunInbound(config: String): String = try {
        val root = JSONObject(config)
        val inbounds = root.optJSONArray("inbounds") ?: JSONArray().also { root.put("inbounds", it) }
        if ((0 until inbounds.length()).none { inbounds.optJSONObject(it)?.optString("type") == "tun" }) {
            inbounds.put(JSONObject().put("type", "tun").put("tag", "tun-in").put("auto_route", true))
        }
        root.toString()
    } catch (_: JSONException) {
        config
    }

    private fun now(): Long = SystemClock.elapsedRealtime() / 1000

    private companion object {
        const val TAG = "SingBoxCore"
    }
}
