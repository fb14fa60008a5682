/*
 * Drives a SingBox VPN tunnel behind the VpnStrategy contract. connect decrypts the server's
 * AES-GCM config off the main thread, passes it through ServerQuality, and starts it on a single
 * lazily created SingBoxCore. singBoxStatusObserver watches the core's serviceStatus LiveData and
 * turns tunnel states into SDK status, listener callbacks, and timer and speed-monitor changes.
 * attemptId, connectJob and startPending tie each connect to its coroutine, so a superseded or
 * cancelled attempt never starts the tunnel and the old tunnel's stop during a restart is hidden.
 * onStartUpInitializer or connect must create the core before onResume can attach the observer,
 * and onStop detaches it again.
 */
package com.lornenex.singbox

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Base64
import androidx.lifecycle.Observer
import com.evreno.vpn.BuildConfig
import com.lornenex.singbox.constant.Status
import com.melmeza.vpnsdk.MelmezaSDK
import com.melmeza.vpnsdk.consumer.model.ConsumerServer
import com.melmeza.vpnsdk.contract.VpnStrategy
import com.melmeza.vpnsdk.listener.MelmezaVpnActivity
import com.melmeza.vpnsdk.model.VPNStatus
import com.melmeza.vpnsdk.model.VpnState
import com.melmeza.vpnsdk.quality.QualityServer
import com.melmeza.vpnsdk.quality.ServerQuality
import com.melmeza.vpnsdk.quality.SingBoxTrafficSource
import com.melmeza.vpnsdk.util.DataUtils
import com.melmeza.vpnsdk.util.NetworkSpeedMonitor
import com.melmeza.vpnsdk.util.UserDefaults
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.text.Charsets

/**
 * VpnStrategy implementation for SingBox protocol.
 * SingBoxCore is instantiated here.
 */
class SingBoxStrategy : VpnStrategy {

    /**
     * Created once by getOrCreateCore and reused for every later connect; while null, status
     * queries treat the tunnel as absent.
     */
    private var singBoxCore: SingBoxCore? = null
    /**
     * Replaced by connect and onResume and cleared by onPause and onStop, so events while paused
     * reach only DataUtils.
     */
    private var activeListener: MelmezaVpnActivity? = null
    /**
     * Prevents registering singBoxStatusObserver twice; set on the main thread only when
     * observeForever actually runs, and reset by onStop.
     */
    private var isSingBoxObserving = false
    private var networkSpeedMonitor: NetworkSpeedMonitor? = null
    /**
     * Re-read from UserDefaults on each connect; the value 13 forces rule mode in
     * connectWithServerConfig.
     */
    private var currentProtocolType: Int = 0

    /** Incremented on each connect request; prevents a superseded connect coroutine from firing startConnect. */
    @Volatile
    private var attemptId: Int = 0

    /**
     * The running decrypt-and-start coroutine; cancelled when a new connect or a disconnect
     * begins.
     */
    private var connectJob: Job? = null

    /** Strategy coroutine scope. */
    private val managerScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    override fun getProtocolType(): Int = 8

    /** Set once startConnect has been issued; cleared when the tunnel reports Started or stops. */
    @Volatile private var startPending: Boolean = false

    /**
     * Lets the observer tell a Stopped that follows Stopping apart from other Stopped values.
     */
    private var lastTunnelStatus: Status? = null

    /** Active during a silent switch of a running tunnel; do not notify the client that VPN is connecting. */
    @Volatile private var silentSwitch: Boolean = false

    /**
     * SingBox tunnel status listener.
     * Kept as a field so removeObserver() can be called with the same instance.
     */
private val singBoxStatusObserver = Observer<Status> { it ->
        val prevStatus = lastTunnelStatus
        lastTunnelStatus = it
        // While a start is pending, the stop of the previous tunnel is ignored.
        val suppressQuality =
            startPending && (
                it == Status.Stopping ||
                    (it == Status.Stopped && prevStatus == Status.Stopping)
                )
        // Example: connecting to a new server while the old tunnel runs sets startPending, so
        // Stopping and then Stopped are skipped entirely, for both ServerQuality and the listener.
        // The following Starting and Started are reported normally. A Stopped with no Stopping
        // before it still passes.
        if (suppressQuality) return@Observer
        // ServerQuality gets every unsuppressed status, including Starting during a silent switch,
        // even when the client-facing branch below hides it.
        when (it) {
            Status.Started  -> ServerQuality.onVpnStatus(VPNStatus.Connected)
            Status.Starting -> ServerQuality.onVpnStatus(VPNStatus.Connecting)
            else            -> ServerQuality.onVpnStatus(VPNStatus.Disconnected)
        }
    when (it) {
        Status.Started -> {
            // Clearing both flags here means the next stop is reported normally.
            startPending = false
            silentSwitch = false
            DataUtils.setSdkVpnStatus(VPNStatus.Connected)
            activeListener?.onVpnStatusChanged(VPNStatus.Connected)
            singBoxCore?.startVpnTimer()
            startSpeedMonitor()
        }
        Status.Starting -> {
            // While silentSwitch is on, do not send Connecting to the client.
            if (silentSwitch) return@Observer
            DataUtils.setSdkVpnStatus(VPNStatus.Connecting)
            activeListener?.onVpnStatusChanged(VPNStatus.Connecting)
        }
        else -> {
            // Any other status, including a bare Stopped, ends the attempt: the flags reset and
            // the timer and speed monitor stop.
            startPending = false
            silentSwitch = false
            DataUtils.setSdkVpnStatus(VPNStatus.Disconnected)
            activeListener?.onVpnStatusChanged(VPNStatus.Disconnected)
            singBoxCore?.stopVpnTimer()
            stopSpeedMonitor()
        }
    }
}

    /**
     * Joins excluded package titles with commas, e.g. two apps give "a,b"; any exception yields an
     * empty string so connect still proceeds.
     */
    private fun buildDisAllowedList(): String {
        return try {
            MelmezaSDK.disAllowedSplitTunnelPackages.joinToString(",") { it.packageTitle }
        } catch (e: Exception) {
            ""
        }
    }

    private fun connectWithServerConfig(
        server: ConsumerServer?,
        core: SingBoxCore,
        serverTag: String,
        disAllowedList: String,
        listener: MelmezaVpnActivity?,
        modeLabel: String,
    ) {
        // A null server or a null or blank config fails at once with 4601, without launching a
        // coroutine.
        val encryptedResponse = server?.config?.takeIf { it.isNotBlank() }
        if (encryptedResponse == null) {
            failConfigUnavailable(listener, "No config for this server")
            return
        }
        connectJob?.cancel()
        // Pre-increment makes this attempt current; an older coroutine still decrypting sees a
        // mismatch and returns.
        val myAttemptId = ++attemptId
        connectJob = managerScope.launch {
            try {
                val decryptedResponse = getDecryptedResponse(encryptedResponse)
                // Checked after the slow decrypt because a newer connect or a disconnect may have
                // bumped attemptId in the meantime.
                if (myAttemptId != attemptId || !isActive) return@launch
                // getDecryptedResponse turns every decode or crypto failure into an empty string.
                if (decryptedResponse.isEmpty()) {
                    withContext(Dispatchers.Main) {
                        failConfigUnavailable(listener, "Failed to decrypt SingBox config")
                    }
                    return@launch
                }
                // Protocol type 13 always connects in rule mode
                val mode = if (currentProtocolType == 13) "rule" else modeLabel
                server?.let { s ->
                    ServerQuality.onConnectAttempt(QualityServer.from(s, decryptedResponse))
                }
                // The tunnel receives the config as rewritten by ServerQuality, not the raw
                // decrypted text.
                val qualityConfig = ServerQuality.prepareSingBoxConfig(decryptedResponse)
                // Set before startConnect so the observer already suppresses the old tunnel's
                // Stopping and Stopped that the restart produces.
                startPending = true
                core.startConnect(qualityConfig, serverTag, disAllowedList, mode)
            } catch (e: Exception) {
                // Cancellation by a newer connect or by disconnect must not report an error or
                // Disconnected.
                if (e is CancellationException) return@launch
                // A stale attempt's exception is dropped so it cannot overwrite the newer
                // attempt's status.
                if (myAttemptId != attemptId) return@launch
                ServerQuality.onFailureThrowable(e)
                ServerQuality.onVpnError(e.message)
                withContext(Dispatchers.Main) {
                    listener?.onVpnError("Connection failed: ${e.message}", 0)
                    listener?.onVpnStatusChanged(VPNStatus.Disconnected)
                    DataUtils.setSdkVpnStatus(VPNStatus.Disconnected)
                }
            }
        }
    }

    /**
     * Fires onVpnError with code 4601 and rolls back the state set earlier into CONNECTING,
     * unless a silent switch is in progress.
     */
    private fun failConfigUnavailable(listener: MelmezaVpnActivity?, message: String) {
        listener?.onVpnError(message, MelmezaSDK.ERROR_CONFIG_UNAVAILABLE)
        // silentSwitch: only clear the flag, the client was never told it is connecting.
        if (silentSwitch) {
            silentSwitch = false
            return
        }
        listener?.onVpnStatusChanged(VPNStatus.Disconnected)
        DataUtils.setSdkVpnStatus(VPNStatus.Disconnected)
    }

    /**
     * Returns the UTF-8 plaintext, or an empty string on any failure, such as a wrong key length,
     * bad Base64 or a GCM tag mismatch; it never throws.
     */
    private fun getDecryptedResponse(encryptedResponse: String?): String {
        return try {
            if (encryptedResponse.isNullOrEmpty()) return ""

            val keyHex = BuildConfig.SINGBOX_CONFIG_KEY
            val secretKey = hexToByteArray(keyHex)
            // AES-256 needs a 32-byte key, which is 64 hex characters.
            if (secretKey.size != 32) return ""

            val encryptedData = Base64.decode(encryptedResponse, Base64.DEFAULT)
            // The nonce and tag take 28 bytes, so at least one ciphertext byte must follow.
            if (encryptedData.size < 29) return ""

            // Layout: 12-byte nonce, 16-byte tag, ciphertext
            val nonce = encryptedData.sliceArray(0 until 12)
            val tag = encryptedData.sliceArray(12 until 28)
            val cipherText = encryptedData.sliceArray(28 until encryptedData.size)
            // Java's GCM cipher expects the tag after the ciphertext, so the stored
            // nonce|tag|ciphertext order is rearranged. Example: 100 input bytes give 72
            // ciphertext bytes followed by the 16 tag bytes.
            val ciphertextPlusTag = cipherText + tag

            val secretKeySpec = SecretKeySpec(secretKey, "AES")
            // 128 is the tag length in bits, matching the 16-byte tag slice.
            val parameterSpec = GCMParameterSpec(128, nonce)
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, parameterSpec)
            String(cipher.doFinal(ciphertextPlusTag), Charsets.UTF_8)
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Builds the core from the application context so it holds no Activity. Alerts, traffic
     * totals, reconnect and the observer are wired only on first creation.
     */
    private fun getOrCreateCore(context: Context): SingBoxCore {
        var core = singBoxCore
        if (core == null) {
            core = SingBoxCore(context.applicationContext)
            singBoxCore = core
            core.setOnCoreAlert { type, message ->
                ServerQuality.onSingBoxAlert(type.name, message)
            }
            // Feeds SingBox traffic totals to ServerQuality
            ServerQuality.singBoxTrafficSource =
                object : SingBoxTrafficSource {
                    override fun start(onTotals: (Long, Long) -> Unit) {
                        // Uses the non-null local core captured by the closure, not the field.
                        core.startTrafficTotals(onTotals)
                    }

                    override fun stop() {
                        core.stopTrafficTotals()
                    }
                }
            core.reconnect()
            observeSingBox()
        }
        return core
    }

    /**
     * Each pair of hex digits becomes one byte, high digit shifted left four bits, e.g. "1f" gives
     * 0x1F; the input must have an even length.
     */
    private fun hexToByteArray(hex: String): ByteArray {
        val len = hex.length
        val data = ByteArray(len / 2)
        var i = 0
        while (i < len) {
            data[i / 2] = ((Character.digit(hex[i], 16) shl 4) + Character.digit(hex[i + 1], 16)).toByte()
            i += 2
        }
        return data
    }

    /**
     * LiveData's observeForever must run on the main thread, hence the post. The flag is rechecked
     * inside the block because two posts can be queued before either runs.
     */
    private fun observeSingBox() {
        if (isSingBoxObserving) return

        singBoxCore?.serviceStatus?.let { liveData ->
            Handler(Looper.getMainLooper()).post {
                if (!isSingBoxObserving) {
                    isSingBoxObserving = true
                    liveData.observeForever(singBoxStatusObserver)
                }
            }
        }
    }

    /**
     * The monitor is created once and reused. Elapsed time comes from the core's timer and
     * defaults to "00:00:00" until the timer has a value.
     */
    private fun startSpeedMonitor() {
        if (networkSpeedMonitor == null) {
            networkSpeedMonitor = NetworkSpeedMonitor(object : NetworkSpeedMonitor.SpeedListener {
                override fun onSpeedMeasured(downloadSpeed: Long, uploadSpeed: Long) {
                    val durationText = singBoxCore?.timerInSeconds?.value ?:"00:00:00"
                    activeListener?.onVpnSpeedUpdated(
                        VpnState(
                            "$downloadSpeed KB/s",
                            "$uploadSpeed KB/s",
                            durationText,
                            ""
                        )
                    )
                }
            })
        }
        networkSpeedMonitor?.startMonitoring()
    }

    private fun stopSpeedMonitor() {
        networkSpeedMonitor?.stopMonitoring()
    }

    /**
     * Creating the core at startup attaches the status observer before any connect.
     */
    override fun onStartUpInitializer(context: Context) {
        CustomApplication().init(context.applicationContext)
        getOrCreateCore(context)
    }

    /**
     * Connecting is set before the config is checked; failConfigUnavailable and the coroutine's
     * error path roll it back.
     */
    override fun connect(context: Context, server: ConsumerServer?, listener: MelmezaVpnActivity?, silent: Boolean) {
        val connectionMode = UserDefaults().getSingBoxConnectionMode()
        val modeLabel = if (connectionMode == "smart") "Smart Mode" else "Global Mode"
        activeListener = listener
        currentProtocolType = UserDefaults().getProtocolType()
        // A silent connect only stays silent while a tunnel is already running.
        silentSwitch = silent && singBoxCore?.serviceStatus?.value == Status.Started
        if (!silentSwitch) {
            listener?.onVpnStatusChanged(VPNStatus.Connecting)
            DataUtils.setSdkVpnStatus(VPNStatus.Connecting)
        }
        val core = getOrCreateCore(context)
        val serverTag = server?.name ?: ""
        val disAllowedList = buildDisAllowedList()
        connectWithServerConfig(server, core, serverTag, disAllowedList, listener, modeLabel)
    }

    override fun disconnect(context: Context) {
        // Captured before the cancel below, which makes isActive false.
        val hadConnectJob = connectJob?.isActive == true
        // Bumping attemptId stops a pending attempt from reaching startConnect even if it is past
        // its last cancellation point.
        attemptId++
        startPending = false
        silentSwitch = false
        connectJob?.cancel()
        connectJob = null
        val tunnelStatus = singBoxCore?.serviceStatus?.value
        singBoxCore?.stopConnect()
        singBoxCore?.stopVpnTimer()
        // No running tunnel will report Stopped, so report Disconnected here.
        if (hadConnectJob || (tunnelStatus != Status.Started && tunnelStatus != Status.Starting)) {
            ServerQuality.onVpnStatus(VPNStatus.Disconnected)
            DataUtils.setSdkVpnStatus(VPNStatus.Disconnected)
            Handler(Looper.getMainLooper()).post { activeListener?.onVpnStatusChanged(VPNStatus.Disconnected) }
        }
    }

    /**
     * Only Started counts; Starting or a missing core gives false.
     */
    override fun isConnected(): Boolean {
        return singBoxCore?.serviceStatus?.value == Status.Started
    }

    /**
     * Re-syncs a returning listener with the current tunnel status, since changes made while it
     * was paused were not delivered.
     */
    override fun onResume(context: Context, listener: MelmezaVpnActivity?) {
        activeListener = listener
        observeSingBox()
        when (singBoxCore?.serviceStatus?.value) {
            Status.Started -> {
                DataUtils.setSdkVpnStatus(VPNStatus.Connected)
                listener?.onVpnStatusChanged(VPNStatus.Connected)
            }
            Status.Starting -> {
                DataUtils.setSdkVpnStatus(VPNStatus.Connecting)
                listener?.onVpnStatusChanged(VPNStatus.Connecting)
            }
            else -> {
                DataUtils.setSdkVpnStatus(VPNStatus.Disconnected)
                listener?.onVpnStatusChanged(VPNStatus.Disconnected)
            }
        }
    }

    override fun onPause(context: Context) {
        // The speed monitor restarts only when the observer next sees Started, not on onResume.
        stopSpeedMonitor()
        activeListener = null
    }

    /**
     * Detaches the observer so no callbacks reach a stopped host; the timer is paused rather than
     * stopped, and onResume reattaches the observer through observeSingBox.
     */
    override fun onStop(context: Context) {
        singBoxCore?.pauseVpnTimer()
        stopSpeedMonitor()
        singBoxCore?.serviceStatus?.removeObserver(singBoxStatusObserver)
        isSingBoxObserving = false
        activeListener = null
    }
}
