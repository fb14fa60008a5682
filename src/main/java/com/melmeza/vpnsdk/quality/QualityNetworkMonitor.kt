/*
 * Tracks non-VPN networks that have internet access and publishes a debounced snapshot of the best
 * one. Connectivity callbacks write each network's capabilities and link properties into
 * concurrent maps, and every change calls schedule. schedule restarts one delayed coroutine, which
 * runs compute and emits the result on the state flow only when it differs. start must be called
 * before any callbacks arrive. Until then the maps stay empty and the snapshot stays null.
 */
package com.melmeza.vpnsdk.quality

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.telephony.TelephonyManager

import java.net.Inet4Address
import java.net.Inet6Address
import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Monitors the best non-VPN underlying network and exposes a snapshot.
 * Coalesces bursts of network callbacks; returns the *best* active network.
 */
class QualityNetworkMonitor(
    context: Context,
    private val scope: CoroutineScope,
    private val coalesceMs: () -> Long
) {
    private val appContext = context.applicationContext
    private val cm = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    private val tm = appContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?

    private val caps = ConcurrentHashMap<Network, NetworkCapabilities>()
    private val links = ConcurrentHashMap<Network, LinkProperties>()
    /**
     * The single coalescing job. Each schedule call cancels it, so only the last event in a burst
     * reaches compute.
     */
    private var pending: Job? = null
    private var registered = false

    private val _snapshot = MutableStateFlow<NetSnapshot?>(null)
    val snapshot: StateFlow<NetSnapshot?> = _snapshot.asStateFlow()

    private val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onCapabilitiesChanged(network: Network, nc: NetworkCapabilities) {
            caps[network] = nc
            schedule()
        }

        override fun onLinkPropertiesChanged(network: Network, lp: LinkProperties) {
            links[network] = lp
            schedule()
        }

        override fun onLost(network: Network) {
            caps.remove(network)
            links.remove(network)
            schedule()
        }
    }

    fun start() {
        // Registration happens at most once. If registerNetworkCallback throws, registered stays
        // false, so a later start call can try again.
        if (registered || cm == null) return
        try {
            val req = NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
                .build()
            cm.registerNetworkCallback(req, callback)
            registered = true
        } catch (_: Exception) {
            // swallow; monitor will be silent
        }
    }

    fun isOfflineNow(): Boolean {
        // Before registration no callbacks can arrive, so only a missing snapshot counts as
        // offline. After registration, all over an empty map is true, so having no networks also
        // counts as offline.
        if (!registered) return _snapshot.value == null
        return caps.values.all { it.hasTransport(NetworkCapabilities.TRANSPORT_VPN) }
    }

    /** Returns true if the system is in Data Saver (background restriction). */
    fun isDataSaverOn(): Boolean {
        return try {
            cm?.restrictBackgroundStatus == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED
        } catch (_: Exception) { false }
    }

    /** Best-effort SIM country (ISO-3166 alpha-2). */
    fun simCountry(): String? = try {
        tm?.simCountryIso?.trim()?.uppercase()?.takeIf { it.length == 2 }
    } catch (_: Exception) { null }

    private fun compute(): NetSnapshot? {
        val best = caps.entries
            .filter { !it.value.hasTransport(NetworkCapabilities.TRANSPORT_VPN) } // exclude any VPN transport
            .maxByOrNull {
                val nc = it.value
                (if (nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) 10 else 0) +
                    when {
                        nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                            nc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> 3
                        nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> 2
                        else -> 1
                    }
            }
            ?: return null

        val network = best.key
        val nc = best.value
        // Uses the cached link properties first and asks ConnectivityManager only when no link
        // event has arrived yet for this network. Any failure gives null, and both address flags
        // then become false.
        val lp = links[network]?:try {
        cm?.getLinkProperties(network)

    } catch (_: Throwable) {
        null
    }

        
        val type = when {
            nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cell"
            nc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "eth"
            else -> "other"
        }

        val addrs = lp?.linkAddresses?.map { it.address } ?: emptyList()
        val hasV4 = addrs.any { it is Inet4Address }
        val hasV6 = addrs.any { it is Inet6Address && isGlobalV6(it) }

        // Network key: transport type plus the network's toString()
        val key = type + ":" + network.toString()

        // Operator code and roaming are read only for cellular networks. Any other type gets an
        // empty code and roaming false.
        val carrierMccMnc = if (type == "cell") mccMnc() else ""
        val roaming = (type == "cell") && isRoaming(nc)

        return NetSnapshot(
            networkKey = key,
            netType = type,
            hasIpv4 = hasV4,
            hasIpv6 = hasV6,
            carrierMccMnc = carrierMccMnc,
            roaming = roaming,
            network = network
        )
    }

    private fun isGlobalV6(a: Inet6Address): Boolean =
        !a.isLinkLocalAddress && !a.isLoopbackAddress && !a.isAnyLocalAddress &&
            !a.isSiteLocalAddress && ((a.address[0].toInt() and 0xFE) != 0xFC) // fc00::/7

    @SuppressLint("MissingPermission") // soft-fail ok
    private fun isRoaming(nc: NetworkCapabilities): Boolean {
        // From API 28 roaming is read from the network's own capability. Older versions ask
        // TelephonyManager, and any exception there counts as not roaming.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            !nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING)
        } else {
            try { tm?.isNetworkRoaming == true } catch (_: Exception) { false }
        }
    }

    
    private fun mccMnc(): String = try {
        val op = tm?.networkOperator.orEmpty()
        // Keeps only a 5- or 6-character all-digit operator string. Anything else, including an
        // empty one, becomes "".
        if (op.length in 5..6 && op.all { it.isDigit() }) op else ""
    } catch (_: Exception) { "" }

    private fun schedule() {
        pending?.cancel()

        pending = scope.launch {
            val first = _snapshot.value == null
            // The first snapshot waits a fixed 300 ms. Later ones call coalesceMs again on each
            // schedule, so a changed value applies to the next burst.
            val delayMs = if (first) FIRST_SETTLE_MS else coalesceMs()
            delay(delayMs)

            val snap = compute()
            // A null result always replaces a non-null snapshot, because null?.sameAs gives null,
            // which is not true. An emit is skipped only when sameAs returns true.
            if (snap?.sameAs(_snapshot.value) != true) {
                _snapshot.value = snap
            }
        }
    }
    private companion object {
        const val FIRST_SETTLE_MS = 300L
    }
}
