/*
 * The VpnService that runs the sing-box engine. SingBoxCore starts it with a config, the server's
 * name, the packages kept out of the tunnel and a mode label; a start while a tunnel runs stops
 * that tunnel first. The engine runs on one worker thread, so starts, stops and reloads happen in
 * order, and each status change is set on the main thread, so observers see every one. A failure
 * goes to the alert listener and stops the service.
 */
package com.lornenex.singbox.bg

import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.net.VpnService
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.ParcelFileDescriptor
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import androidx.lifecycle.MutableLiveData
import com.lornenex.singbox.constant.Alert
import com.lornenex.singbox.constant.Status
import com.melmeza.vpnsdk.MelmezaSDK
import com.melmeza.vpnsdk.VpnApplication
import io.nekohasekai.libbox.BoxService
import io.nekohasekai.libbox.Libbox
import io.nekohasekai.libbox.PlatformInterface
import io.nekohasekai.libbox.TunOptions
import java.util.concurrent.Executors

class VPNService : VpnService(), PlatformInterface {

    companion object {
        const val ACTION_START = "com.lornenex.singbox.action.START"
        const val ACTION_STOP = "com.lornenex.singbox.action.STOP"
        const val ACTION_RELOAD = "com.lornenex.singbox.action.RELOAD"
        const val EXTRA_CONFIG = "config"
        const val EXTRA_SERVER_TAG = "server_tag"
        const val EXTRA_DISALLOWED = "disallowed"
        const val EXTRA_MODE = "mode"
        private const val NOTIFICATION_ID = 1

        /** Process-wide tunnel status; SingBoxCore hands it out as serviceStatus. */
        val status = MutableLiveData(Status.Stopped)

        @Volatile var onAlert: ((Alert, String?) -> Unit)? = null

        /** The created service, or null when none runs. */
        @Volatile var instance: VPNService? = null
            private set
    }

    private val worker = Executors.newSingleThreadExecutor()
    private val main = Handler(Looper.getMainLooper())
    private var box: BoxService? = null
    private var tun: ParcelFileDescriptor? = null
    private var config = ""
    private var serverTag = ""
    /** Packages kept out of the tunnel at the last start; read by AppChangeReceiver. */
    @Volatile var disallowed: List<String> = emptyList()
        private set

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            ACTION_STOP -> worker.execute { stopTunnel(startId) }
            // Rebuilds the running tunnel with its own config; the status stays Started.
            ACTION_RELOAD -> worker.execute {
                if (box == null) return@execute
                closeEngine()
                startEngine(startId)
            }
            else -> {
                val newConfig = intent?.getStringExtra(EXTRA_CONFIG).orEmpty()
                val newTag = intent?.getStringExtra(EXTRA_SERVER_TAG).orEmpty()
                val newDisallowed = intent?.getStringExtra(EXTRA_DISALLOWED).orEmpty()
                    .split(',').map { it.trim() }.filter { it.isNotEmpty() }
                startForegroundNotification(newTag, intent?.getStringExtra(EXTRA_MODE).orEmpty())
                worker.execute {
                    if (box != null) {
                        setStatus(Status.Stopping)
                        closeEngine()
                        setStatus(Status.Stopped)
                    }
                    config = newConfig
                    serverTag = newTag
                    disallowed = newDisallowed
                    setStatus(Status.Starting)
                    if (startEngine(startId)) setStatus(Status.Started)
                }
            }
        }
        return START_NOT_STICKY
    }

    /** Builds and starts the engine; on failure alerts, ends the tunnel and returns false. */
    private fun startEngine(startId: Int): Boolean {
        val alert = when {
            config.isBlank() -> Alert.EmptyConfiguration to null
            prepare(this) != null -> Alert.RequestVPNPermission to null
            else -> try {
                box = Libbox.newService(config, this)
                try {
                    box?.start()
                    null
                } catch (e: Exception) {
                    Alert.StartService to e.message
                }
            } catch (e: Exception) {
                Alert.CreateService to e.message
            }
        } ?: return true
        onAlert?.invoke(alert.first, alert.second)
        // Straight to Stopped: SingBoxStrategy hides a Stopping while its start is pending.
        endTunnel(startId)
        return false
    }

    private fun closeEngine() {
        runCatching { box?.close() }
        box = null
        runCatching { tun?.close() }
        tun = null
    }

    private fun stopTunnel(startId: Int) {
        setStatus(Status.Stopping)
        endTunnel(startId)
    }

    /** The service stays when a start came in after [startId]. */
    private fun endTunnel(startId: Int) {
        closeEngine()
        setStatus(Status.Stopped)
        main.post {
            if (stopSelfResult(startId)) ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
        }
    }

    private fun setStatus(value: Status) {
        main.post { status.value = value }
    }

    override fun openTun(options: TunOptions): Int {
        if (prepare(this) != null) throw Exception("android: the application is not prepared or is revoked")
        val builder = Builder()
            .setSession(serverTag)
            .setMtu(options.mtu)
        // The tun inbound's addresses, each family with a default route; 172.19.0.1/30 where it names none.
        val addresses = options.addresses.ifEmpty { listOf("172.19.0.1/30") }
        for (address in addresses) {
            builder.addAddress(address.substringBefore('/'), address.substringAfter('/').toInt())
        }
        for (route in addresses.map { if (':' in it) "::" else "0.0.0.0" }.distinct()) builder.addRoute(route, 0)
        builder.addDnsServer("172.19.0.2")
        for (packageName in disallowed) {
            // An app not installed yet is skipped; AppChangeReceiver reloads the tunnel once it is.
            try {
                builder.addDisallowedApplication(packageName)
            } catch (_: PackageManager.NameNotFoundException) {
            }
        }
        val fd = builder.establish()
            ?: throw Exception("android: the application is not prepared or is revoked")
        tun = fd
        return fd.fd
    }

    private fun startForegroundNotification(title: String, text: String) {
        val builder = NotificationCompat.Builder(this, VpnApplication.NOTIFICATION_CHANNEL_BG_ID)
            .setSmallIcon(applicationInfo.icon)
            .setContentTitle(title)
            .setContentText(text)
            .setOngoing(true)
        MelmezaSDK.notificationActivityClass?.let {
            builder.setContentIntent(
                PendingIntent.getActivity(this, 0, Intent(this, it), PendingIntent.FLAG_IMMUTABLE)
            )
        }
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE else 0
        ServiceCompat.startForeground(this, NOTIFICATION_ID, builder.build(), type)
    }

    override fun onRevoke() {
        worker.execute { stopTunnel(-1) }
    }

    override fun onDestroy() {
        instance = null
        worker.execute { closeEngine() }
        worker.shutdown()
        super.onDestroy()
    }
}
