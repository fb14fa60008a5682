/*
 * Keeps a process-wide application Context in the companion and hands out system services resolved
 * lazily from it. init stores the context, registers AppChangeReceiver for package-added
 * broadcasts and passes the context to Seq. It must run before any service getter, because each
 * loader dereferences the stored context.
 */
package com.lornenex.singbox

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.PowerManager
import androidx.core.content.ContextCompat
import com.lornenex.singbox.bg.AppChangeReceiver
import go.Seq

class CustomApplication {

    /**
     * Each call overwrites the stored context and registers one more receiver instance.
     */
    fun init(passedApplication: Context) {
        application = passedApplication

        // Listen for newly installed packages
        val receiver = AppChangeReceiver()
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_PACKAGE_ADDED)
            // Package broadcasts carry a package: URI, so without this scheme the filter would
            // match none of them.
            addDataScheme("package")
        }
        passedApplication.registerReceiver(receiver, filter)
        Seq.setContext(application)
    }

    companion object {
        var application: Context? = null


        /**
         * Each lazy runs its loader on the first read of the matching getter and returns that
         * value on every later read.
         */
        private val notificationDelegate = lazy {
            loadNotification()
        }

        private val connectivityDelegate = lazy {
            loadConnectivity()
        }

        private val packageManagerDelegate = lazy {
            loadPackageManager()
        }

        private val powerManagerDelegate = lazy {
            loadPowerManager()
        }

        private val notificationManagerDelegate = lazy {
            loadNotificationManager()
        }

        private val wifiManagerDelegate = lazy {
            loadWifiManager()
        }

        /**
         * The !! throws NullPointerException when init has not run or the service lookup gives
         * null. Lazy keeps no thrown result, so a later read tries again.
         */
        private fun loadConnectivity(): ConnectivityManager {
            return application?.let {
                ContextCompat.getSystemService(it, ConnectivityManager::class.java)
            }!!
        }

        private fun loadNotificationManager(): NotificationManager {
            return application?.let {
                ContextCompat.getSystemService(
                    it,
                    NotificationManager::class.java
                )
            }!!
        }

        /**
         * Resolves the same NotificationManager service as loadNotificationManager, through its
         * own lazy.
         */
        private fun loadNotification(): NotificationManager {
            return application?.let { ContextCompat.getSystemService(it, NotificationManager::class.java) }!!
        }

        /**
         * Before init this returns null instead of throwing, and the lazy then keeps that null.
         */
        private fun loadPackageManager(): PackageManager? {
            return application?.packageManager
        }

        private fun loadPowerManager(): PowerManager {
            return application?.let {
                ContextCompat.getSystemService(it, PowerManager::class.java)
            }!!
        }

        private fun loadWifiManager(): WifiManager {
            return application?.let {
                ContextCompat.getSystemService(it, WifiManager::class.java)
            }!!
        }

        val connectivity: ConnectivityManager get() = connectivityDelegate.value

        val notification: NotificationManager get() = notificationDelegate.value

        val packageManager: PackageManager? get() = packageManagerDelegate.value

        val powerManager: PowerManager get() = powerManagerDelegate.value

        val notificationManager: NotificationManager get() = notificationManagerDelegate.value

        val wifiManager: WifiManager get() = wifiManagerDelegate.value

    }
}
