/*
 * Routes VPN commands from the app to the strategy registered for a server's protocol code, and
 * reports outcomes through an optional listener. Connecting first asks VpnService for consent,
 * then checks the registry and looks up the stored private server. It saves that server's id,
 * address and protocol in UserDefaults and then hands off to the strategy. Stop and lifecycle
 * calls later read the saved protocol code, and they return silently when it has no registered
 * strategy.
 */
package com.melmeza.vpnsdk

import android.content.Context
import android.content.Intent
import android.net.VpnService
import com.melmeza.vpnsdk.listener.MelmezaVpnActivity
import com.melmeza.vpnsdk.model.VPNStatus
import com.melmeza.vpnsdk.model.VpnServer
import com.melmeza.vpnsdk.util.DataUtils
import com.melmeza.vpnsdk.util.UserDefaults

class MelmezaVpnManager {

    /**
     * Receives errors, permission requests and status changes. While it is null, every report is
     * dropped, but the Disconnected status is still written to DataUtils.
     */
    private var melmezaVpnActivity: MelmezaVpnActivity? = null

    /**
     * Keep protocol selection logic in the manager and delegate actual work to VpnStrategy.
     */
    fun proceedWithConnect(context: Context, server: VpnServer, silent: Boolean = false) {
        // VpnService.prepare returns null when the app already holds VPN consent, and otherwise
        // returns an Intent that the user must approve.
        val intent: Intent? =
            try {
                VpnService.prepare(context)
            } catch (e: Exception) {
                melmezaVpnActivity?.onVpnError(
                    errorMessage = "VPN permission preparation failed: ${e.message}",
                    errorCode = null
                )
                return
            }
        if (intent != null) {
            // Nothing connects on this path, so another call is needed once the user has granted
            // consent.
            melmezaVpnActivity?.onVpnPermissionRequired(intent)
            return
        }
        val protocolType = server.type
        if (!ProtocolRegistry.has(protocolType)) {
            melmezaVpnActivity?.onVpnError(
                errorMessage = "Unsupported or missing protocol module: $protocolType",
                errorCode = null
            )
            melmezaVpnActivity?.onVpnStatusChanged(VPNStatus.Disconnected)
            DataUtils.setSdkVpnStatus(VPNStatus.Disconnected)
            return
        }
        try {
            // A null ipUuid is passed as an empty string rather than skipping the lookup. Any null
            // result takes the not-found branch below.
            val privateServer = DataUtils.getPrivateServer(server.ipUuid ?: "")
            if (privateServer == null) {
                melmezaVpnActivity?.onVpnError(
                    errorMessage = "Server configuration not found. Please log out and log in again.",
                    errorCode = null
                )
                melmezaVpnActivity?.onVpnStatusChanged(VPNStatus.Disconnected)
                DataUtils.setSdkVpnStatus(VPNStatus.Disconnected)
                return
            }
            // These values are stored before connect runs, so stopVpn and the lifecycle handlers
            // can still find the strategy even if connect throws.
            UserDefaults().setSelectedServerID(privateServer.ipUuid)
            UserDefaults().setSelectedServerIP("${privateServer.ip}:${privateServer.port}")
            UserDefaults().setProtocolType(server.type)

            // Only codes 5 and 13 store the server's ipUuid in wgIpUuid. Other codes leave any
            // earlier wgIpUuid value in place.
            if (protocolType == 5 || protocolType == 13) {
                UserDefaults().setWgIpUuid(server.ipUuid)
            }
            ProtocolRegistry.get(protocolType).connect(
                context,
                privateServer,
                melmezaVpnActivity,
                silent
            )
        } catch (e: Exception) {
            // An exception from the lookup, the stores or the strategy's connect is reported with
            // its message. It also forces Disconnected on both the listener and DataUtils.
            melmezaVpnActivity?.onVpnError(
                errorMessage = "Connection failed: ${e.message}",
                errorCode = null
            )
            melmezaVpnActivity?.onVpnStatusChanged(VPNStatus.Disconnected)
            DataUtils.setSdkVpnStatus(VPNStatus.Disconnected)
        }
    }

    fun stopVpn(context: Context) {
        // Reads the code saved by the last proceedWithConnect that got past the server lookup. An
        // unregistered code makes stop a no-op.
        val protocolType = UserDefaults().getProtocolType()
        if (!ProtocolRegistry.has(protocolType)) return
        ProtocolRegistry.get(protocolType).disconnect(context)
    }

    fun setStartUpInitializer(context: Context) {
        // Only codes 2 and 5 receive the startup hook, and each one only if its module registered.
        if (ProtocolRegistry.has(2))  ProtocolRegistry.get(2).onStartUpInitializer(context)
        if (ProtocolRegistry.has(5))  ProtocolRegistry.get(5).onStartUpInitializer(context)
    }

    fun onPauseCleanUp(context: Context) {
        val protocolType = UserDefaults().getProtocolType()
        if (!ProtocolRegistry.has(protocolType)) return
        ProtocolRegistry.get(protocolType).onPause(context)
    }

    fun onStopCleanUp(context: Context) {
        val protocolType = UserDefaults().getProtocolType()
        if (!ProtocolRegistry.has(protocolType)) return
        ProtocolRegistry.get(protocolType).onStop(context)
    }

    /**
     * Replaces any earlier listener, and passing null silences all later reports.
     */
    fun setLifecycleListener(listener: MelmezaVpnActivity?) {
        this.melmezaVpnActivity = listener
    }

    fun handleAppResumed(context: Context) {
        val protocolType = UserDefaults().getProtocolType()
        if (!ProtocolRegistry.has(protocolType)) return
        // Unlike the pause and stop hooks, resume also passes the current listener to the
        // strategy.
        ProtocolRegistry.get(protocolType).onResume(context, melmezaVpnActivity)
    }
}
