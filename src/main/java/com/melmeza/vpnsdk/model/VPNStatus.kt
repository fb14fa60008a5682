/*
 * Closed set of connection states, where only Error carries data: a message.
 */
package com.melmeza.vpnsdk.model

sealed class VPNStatus {
    object Connected : VPNStatus()
    object Connecting : VPNStatus()
    object Disconnected : VPNStatus()
    data class Error(val message: String) : VPNStatus()
}
