/*
 * Connects the UI to the VPN SDK. The UI calls connect, disconnect and reconnect, and the SDK
 * answers through the lifecycle-listener callbacks. Those callbacks republish status, speed,
 * errors and permission intents as StateFlows, each write made inside a viewModelScope coroutine.
 * A single TunnelHealthCheck is armed before every startConnect and told of Connected and
 * Disconnected transitions, and it can itself call disconnect(false). pendingServer keeps the
 * target across a VPN permission prompt until the prompt is granted or denied.
 */
package com.evreno.vpn

import android.content.Intent
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evreno.vpn.core.data.AccountRepository
import com.evreno.vpn.core.util.NetworkUtils
import com.melmeza.vpnsdk.MelmezaSDK
import com.melmeza.vpnsdk.VpnApplication
import com.melmeza.vpnsdk.listener.MelmezaVpnActivity
import com.melmeza.vpnsdk.model.VPNStatus
import com.melmeza.vpnsdk.model.VpnServer
import com.melmeza.vpnsdk.model.VpnState
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * VPN 连接状态的 ViewModel
 *
 * 职责:
 *   - 持有 StateFlow<VPNStatus> 供 UI 观察
 *   - 调用 MelmezaSDK.startConnect / stopConnect
 *   - TunnelHealthCheck 实例由本 ViewModel 创建,在 connect 时启动,在 disconnect 时停止
 */
class ConnectionViewModel : ViewModel(), MelmezaVpnActivity {

    /**
     * Starts as Disconnected and is written only by onVpnStatusChanged and onVpnPermissionDenied;
     * reconnect reads it to decide whether to act.
     */
    private val _vpnStatus = MutableStateFlow<VPNStatus>(VPNStatus.Disconnected)
    val vpnStatus: StateFlow<VPNStatus> = _vpnStatus.asStateFlow()

    /**
     * Null until the first speed update, and reset to null on every Disconnected status, so no
     * stale figures remain after a tunnel drops.
     */
    private val _vpnSpeedState = MutableStateFlow<VpnState?>(null)
    val vpnSpeedState: StateFlow<VpnState?> = _vpnSpeedState.asStateFlow()

    /**
     * Holds the latest error message other than code 4601 and stays set until clearVpnError.
     */
    private val _vpnError = MutableStateFlow<String?>(null)
    val vpnError: StateFlow<String?> = _vpnError.asStateFlow()

    /**
     * Non-null while a permission intent waits for the UI; vpnPermissionRequestHandled clears it
     * so the same intent is not launched twice.
     */
    private val _vpnPermissionRequest = MutableStateFlow<Intent?>(null)
    val vpnPermissionRequest: StateFlow<Intent?> = _vpnPermissionRequest.asStateFlow()

    /**
     * Set in connect after the network check, used once by onVpnPermissionGranted, and cleared by
     * a grant, a denial or disconnect.
     */
    private var pendingServer: VpnServer? = null

    // UI event for "no internet" toast.
    val showNoInternetToast = MutableStateFlow(false)

    // UI event when the VPN config is unavailable (error code 4601).
    val showConfigUnavailableToast = MutableStateFlow(false)

    // "All servers failed" toast — raised by TunnelHealthCheck's all-failed callback.
    val showAllServersFailedToast = MutableStateFlow(false)

    // Tracks the in-flight connect coroutine so a rapid second call cancels
    // the previous one instead of launching a parallel startConnect.
    private var connectJob: Job? = null

    // Tunnel health check for the current session. Cancelled on disconnect.
    private val healthCheck: TunnelHealthCheck = TunnelHealthCheck(
        context = VpnApplication.get(),
        scope = viewModelScope,
        stopSession = { disconnect(false) },
        onAllServersFailed = { showAllServersFailedToast.value = true },
    )

    init {
        // Registers this instance for SDK callbacks; onCleared passes null to unregister it when
        // the ViewModel is destroyed.
        MelmezaSDK.setVpnLifecycleListener(this)
    }

    fun clearVpnError() {
        _vpnError.value = null
    }

    /**
     * Start a VPN connection to [server].
     *
     * If a previous connect call is still in-flight it is cancelled first.
     * Without network only the "no internet" toast is raised.
     */
    fun connect(server: VpnServer) {
        connectJob?.cancel()
        connectJob = viewModelScope.launch {
            // With no network the job returns before pendingServer or the health check are
            // touched, so both keep their previous values.
            if (!NetworkUtils.isNetworkAvailable(VpnApplication.get())) {
                showNoInternetToast.value = true
                return@launch
            }
            pendingServer = server
            // Arm the health-check before startConnect.
            healthCheck.onUserConnect(server)
            MelmezaSDK.startConnect(server)
        }
    }

    /**
     * Stop the current VPN tunnel.
     *
     * [userInitiated] is passed on to MelmezaSDK.stopConnect; default is true.
     *
     * Cancels any in-flight [connect] coroutine and stops the health check.
     */
    fun disconnect(userInitiated: Boolean = true) {
        // Cancelling first stops a pending connect coroutine from calling startConnect after the
        // stop request.
        connectJob?.cancel()
        pendingServer = null
        healthCheck.cancel()
        MelmezaSDK.stopConnect(userInitiated)
    }

    fun onVpnPermissionDenied() {
        pendingServer = null
        // Writes Disconnected directly without calling the SDK, and skips the speed reset and the
        // health-check notice that onVpnStatusChanged performs for Disconnected.
        _vpnStatus.value = VPNStatus.Disconnected
    }

    fun onVpnPermissionGranted() {
        // Resumes the connect that the permission prompt held back; the health check was already
        // armed in connect and is not armed again. A null pendingServer makes this a no-op.
        pendingServer?.let { MelmezaSDK.startConnect(it) }
        pendingServer = null
    }

    /**
     * 重新走一遍 connect 流程,目标为 healthCheck 的 currentServer。
     *
     * 仅在 VPN 已连接 / 连接中时有效。
     */
    fun reconnect() {
        val st = _vpnStatus.value
        // For example, a status of Disconnected or any other idle state returns at once.
        if (st !is VPNStatus.Connected && st !is VPNStatus.Connecting) return
        // Without a currentServer from the health check there is no target, so nothing happens.
        val current = healthCheck.currentServer ?: return
        // 不调 disconnect, 此处直接发 connect.
        connect(current)
    }

    fun vpnPermissionRequestHandled() {
        _vpnPermissionRequest.value = null
    }

    override fun onCleared() {
        super.onCleared()
        MelmezaSDK.setVpnLifecycleListener(null)
    }

    // ----- MelmezaVpnActivity callbacks -----

    override fun onVpnStatusChanged(status: VPNStatus) {
        viewModelScope.launch {
            Log.d(TAG, "UI status: ${status::class.simpleName}")
            _vpnStatus.value = status
            when (status) {
                // Only Connected and Disconnected reach the health check; every other status just
                // updates the flow.
                VPNStatus.Connected -> healthCheck.onConnected()
                VPNStatus.Disconnected -> {
                    _vpnSpeedState.value = null
                    healthCheck.onDisconnected()
                }
                else -> {}
            }
        }
    }

    override fun onVpnSpeedUpdated(vpnState: VpnState) {
        viewModelScope.launch { _vpnSpeedState.value = vpnState }
    }

    override fun onVpnError(errorMessage: String, errorCode: Int?) {
        viewModelScope.launch {
            Log.d(TAG, "VPN error: $errorMessage (code: $errorCode)")

            // Code 4601 never reaches vpnError. During a switch it goes to the health check;
            // otherwise it raises the toast and refreshes the account.
            if (errorCode == MelmezaSDK.ERROR_CONFIG_UNAVAILABLE) {
                if (healthCheck.isSwitching) {
                    // Error during a server switch: let the health check handle it.
                    healthCheck.onSwitchTargetUnusable()
                } else {
                    // Config unavailable: notify the UI and refresh the account.
                    showConfigUnavailableToast.value = true
                    AccountRepository.refresh(VpnApplication.get())
                }
                return@launch
            }

            _vpnError.value = errorMessage
        }
    }

    override fun onVpnPermissionRequired(vpnIntent: Intent) {
        viewModelScope.launch { _vpnPermissionRequest.value = vpnIntent }
    }

    private companion object {
        const val TAG = "ConnectionViewModel"
    }
}
