/*
 * Listener through which VPN code reports permission requests, status changes, speed updates and
 * errors.
 */
package com.melmeza.vpnsdk.listener

import android.content.Intent
import com.melmeza.vpnsdk.model.VPNStatus
import com.melmeza.vpnsdk.model.VpnState

interface MelmezaVpnActivity {
    fun onVpnPermissionRequired(vpnIntent: Intent)
    fun onVpnStatusChanged(status: VPNStatus)
    fun onVpnSpeedUpdated(vpnState: VpnState)
    /**
     * Callers may omit errorCode, which then defaults to null.
     */
    fun onVpnError(errorMessage: String, errorCode: Int? = null
    )
}
