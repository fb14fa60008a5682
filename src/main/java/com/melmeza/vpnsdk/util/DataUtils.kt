/*
 * Acts as a thin layer over persisted SDK settings: every getter and setter builds a fresh
 * UserDefaults instance, so state is shared only through that storage and never through fields of
 * this object. Stored values are turned into SDK types here, such as the numeric protocol code
 * into a ProtocolType and a VPNStatus into the connected and connecting flags on MelmezaSDK. The
 * other helpers stand alone: formatting a session timer from a stored start time, picking a free
 * local port, finding a server in the cached auth response and checking login fields.
 */
package com.melmeza.vpnsdk.util

import com.melmeza.vpnsdk.MelmezaSDK
import com.melmeza.vpnsdk.consumer.model.ConsumerServer
import com.melmeza.vpnsdk.model.LoginRequest
import com.melmeza.vpnsdk.model.VPNStatus
import java.io.IOException
import java.net.ServerSocket
import java.util.Date
import java.util.Locale
import java.util.Random

/**
 * Utility class for managing data related to the MelmezaSDK.
 * Provides methods for retrieving, setting, and validating various settings and parameters used by the SDK.
 */
object DataUtils {
    /**
     * Retrieves the encrypted server data from the user defaults.
     *
     * @return The encrypted server data as a String.
     */
    fun getEncrytServer() = UserDefaults().getEncServer()

    /**
     * Retrieves the locally stored user name from user defaults.
     *
     * @return The user name as a String.
     */
    fun getUserName() = UserDefaults().getUserName()

    /**
     * Retrieves the locally stored password from user defaults.
     *
     * @return The password as a String.
     */
    fun getPassword() = UserDefaults().getPassword()

    /**
     * Retrieves the locally stored SNI value from user defaults.
     *
     * @return The SNI value as a String.
     */
    fun getSni() = UserDefaults().getSni()

    /**
     * Retrieves the locally stored VPN start time from user defaults.
     *
     * @return The VPN start time in milliseconds as a Long.
     */
    fun getVpnStartTime() = UserDefaults().getVpnStartTime()

    /**
     * Retrieves the protocol type that the SDK will use for the VPN connection.
     * Defaults to UNKNOWN if the protocol type is invalid or not found.
     *
     * @return The protocol type as a MelmezaSDK.ProtocolType.
     */
    fun getProtocolType(): MelmezaSDK.ProtocolType {
        // Codes without a branch, including 3, 4 and 7, fall through to UNKNOWN, so a new protocol
        // needs its own branch here.
        return when (UserDefaults().getProtocolType()) {
            1 -> MelmezaSDK.ProtocolType.OpenVPN
            2 -> MelmezaSDK.ProtocolType.OpenConnect
            5 -> MelmezaSDK.ProtocolType.WireGuard   // WireGuard protocol type
            6 -> MelmezaSDK.ProtocolType.Shadowsocks // Shadowsocks protocol type
            8 -> MelmezaSDK.ProtocolType.VLESS_Reality // VlessReality protocol type
            9 -> MelmezaSDK.ProtocolType.VMess       // VMess protocol type
            10 -> MelmezaSDK.ProtocolType.Trojan     // Trojan protocol type
            11 -> MelmezaSDK.ProtocolType.Hysteria_v2 // Hysteria v2 protocol type
            12 -> MelmezaSDK.ProtocolType.SingBoxShadowsocks // Sing-Box Shadowsocks protocol type
            13 -> MelmezaSDK.ProtocolType.SingBoxWireGuard // Sing-Box WireGuard protocol type
            else -> MelmezaSDK.ProtocolType.UNKNOWN
        }
    }

    /**
     * Sets the global VPN status in the MelmezaSDK based on the provided VPN status.
     * It updates the connection state and connecting state of the VPN.
     *
     * @param vpnStatus The current VPN status (Connected, Connecting, or Disconnected).
     */
    fun setSdkVpnStatus(vpnStatus: VPNStatus) {
        // Each branch writes both flags, so after Connected, Connecting or Disconnected the two
        // are never both true; any other status leaves the earlier flags as they were.
        when (vpnStatus) {
            VPNStatus.Connected -> {
                MelmezaSDK.setVPNConnected(true)
                MelmezaSDK.setVPNConnecting(false)
            }

            VPNStatus.Connecting -> {
                MelmezaSDK.setVPNConnecting(true)
                MelmezaSDK.setVPNConnected(false)
            }

            VPNStatus.Disconnected -> {
                MelmezaSDK.setVPNConnected(false)
                MelmezaSDK.setVPNConnecting(false)
            }

            else -> Unit
        }
    }

    /**
     * Retrieves a private server from the list of servers based on a given IP UUID.
     *
     * @param ipUuid The IP UUID of the server to retrieve.
     * @return The ConsumerServer object matching the IP UUID, or null if not found.
     */
    fun getPrivateServer(ipUuid: String): ConsumerServer? {
        // Returns null when the cached auth response, its data or its server list is null, or when
        // no server matches; if several servers share the ipUuid, the first one wins.
        UserDefaults().getTypeAuthResponse()?.let {
            it.data?.let {
                return it.servers?.find { server -> server.ipUuid == ipUuid }
            }
        }

        return null
    }

    /**
     * Sets the start time of the VPN session in user defaults.
     *
     * @param time The start time in milliseconds.
     */
    fun setVpnStartTime(time: Long) { UserDefaults().setVpnStartTime(time) }

    /**
     * Sets the selected server IP in user defaults.
     *
     * @param ip The IP address of the selected server.
     */
    fun setSelectedServerIp(ip: String) { UserDefaults().setSelectedServerIP(ip) }

    /**
     * Formats the elapsed time since a given start time into a human-readable string.
     * The format is HH:MM:SS, or DD:HH:MM:SS for days.
     *
     * @param startTime The start time of the event in milliseconds.
     * @return A formatted string representing the elapsed time.
     */
    fun formatElapsedTime(startTime: Long): String {
        // Zero means no session has started, so the timer reads zero instead of counting from the
        // epoch.
        if (startTime == 0L) return "00:00:00"

        val componentsFormatter = StringBuilder()

        var duration = (Date().time - startTime) / 1000

        // A start time in the future, for example after the device clock moves back, would give a
        // negative duration, so it is clamped to zero.
        if (duration < 0L) duration = 0

        // The day field appears only from one full day up, so the output has three or four fields;
        // for example 90061 seconds gives 1 day with 3661 seconds left, printed as 1:01:01:01.
        if (duration >= 86400) {
            componentsFormatter.append(String.format(Locale.getDefault(), "%1\$d:", (duration / 86400)))
            duration %= 86400
        }
        // For 3725 seconds this prints 01:02:05; these three fields are zero-padded to two digits,
        // while the day field above is not.
        componentsFormatter.append(String.format(Locale.getDefault(), "%1\$02d:%2\$02d:%3\$02d", (duration / 3600), (duration % 3600 / 60), (duration % 60)))

        return componentsFormatter.toString()
    }

    /**
     * Finds the next available local port by iterating until one is free.
     *
     * @return An available port number as an Int.
     */
    fun getNextFreePort(): Int {
        // Candidates lie between 11999 and 12998 because nextInt(1000) returns 0 to 999; each miss
        // draws a new random port instead of stepping to the next one, so a port can be tried more
        // than once.
        var port = 11999 + Random().nextInt(1000)
        while (!isLocalPortFree(port)) {
            port = 11999 + Random().nextInt(1000)
        }
        return port
    }

    /**
     * Checks if a given port is available on the local machine.
     *
     * @param port The port number to check.
     * @return True if the port is free; false otherwise.
     */
    private fun isLocalPortFree(port: Int): Boolean {
        // A port counts as free when a ServerSocket can bind to it; the socket is closed straight
        // away, so the check does not keep the port open.
        return try {
            ServerSocket(port).close()
            true
        } catch (e: IOException) {
            false
        }
    }

    /**
     * Validates the login parameters provided in a [LoginRequest] object.
     * Ensures that both the username and password are not empty.
     *
     * @param request The [LoginRequest] object containing the user's username and password.
     * @return True if both the username and password are filled (non-empty); false otherwise.
     */
    fun validateLoginParams(request: LoginRequest): Boolean = request.username.isNotEmpty().and(request.pass.isNotEmpty())

}
