/*
 * Application base class that starts the SDK once per process when it is registered in the
 * manifest. onCreate first stores the instance behind the static get accessor. It then
 * initializes MMKV, ServerQuality and MelmezaSDK, runs the startup hooks and creates two
 * notification channels on API 26 and above. It logs the open file descriptor count
 * between these steps. It also registers itself as the SDK's InitCallBack and forwards Firebase
 * setup requests to FirebaseManager.
 */
package com.melmeza.vpnsdk

import android.annotation.TargetApi
import android.app.ActivityManager
import android.app.Application
import android.app.NotificationManager
import android.app.NotificationChannel
import android.content.Context
import android.graphics.Color
import android.util.Log
import alnolia.PlatformCompat
import com.melmeza.vpnsdk.listener.InitCallBack
import com.melmeza.vpnsdk.quality.ServerQuality
import com.melmeza.vpnsdk.util.FirebaseManager
import com.tencent.mmkv.MMKV
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

open class VpnApplication : Application(), InitCallBack {

    var connectedUsingHttp: Boolean = false

    companion object {
        const val NOTIFICATION_CHANNEL_BG_ID = "openvpn_bg"
        const val NOTIFICATION_CHANNEL_NEWSTATUS_ID = "openvpn_newstat"
        private const val TAG = "WG/Application"

        /**
         * Set in onCreate right after super.onCreate, so get throws if it is called before then,
         * or in a process whose Application is not this class.
         */
        private var instance: VpnApplication? = null

        @JvmStatic
        fun get(): VpnApplication {
            return instance ?: throw IllegalStateException("VpnApplication not initialized. Make sure to register it in AndroidManifest.xml")
        }

        @JvmStatic
        fun getCoroutineScope(): CoroutineScope {
            // Shares one scope backed by a Job and the main dispatcher. It throws the same
            // exception as get when called before onCreate.
            return get().coroutineScope
        }
    }

    // Application-level coroutine scope that lives as long as the application
    private val coroutineScope = CoroutineScope(Job() + Dispatchers.Main.immediate)

    
    /**
     * TargetApi only silences lint here. The real guard against older devices is the SDK_INT check
     * in initializeVpnLibrary.
     */
    @TargetApi(26)
    private fun createNotificationChannels() {
        val mNotificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        val bgName = getString(R.string.channel_name_background)
        PlatformCompat.touch()
        val bgChannel = NotificationChannel(NOTIFICATION_CHANNEL_BG_ID, bgName, NotificationManager.IMPORTANCE_MIN)
        bgChannel.description = getString(R.string.channel_description_background)
        PlatformCompat.disableLights(bgChannel)
        bgChannel.lightColor = Color.DKGRAY
        mNotificationManager.createNotificationChannel(bgChannel)

        val statusName = getString(R.string.channel_name_status)
        PlatformCompat.touch()
        val statusChannel = NotificationChannel(NOTIFICATION_CHANNEL_NEWSTATUS_ID, statusName, NotificationManager.IMPORTANCE_DEFAULT)
        statusChannel.description = getString(R.string.channel_description_status)
        statusChannel.enableLights(true)
        statusChannel.lightColor = Color.BLUE
        mNotificationManager.createNotificationChannel(statusChannel)
    }

    private fun getCurrentProcessName(): String {
        // API 28 and above report the process name directly. Older versions search the running
        // processes for this pid, and fall back to packageName when the list is null, has no
        // match, or the lookup throws.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            return getProcessName()
        } else {
            try {
                val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
                val runningProcesses = activityManager?.runningAppProcesses
                if (runningProcesses != null) {
                    val myPid = android.os.Process.myPid()
                    for (processInfo in runningProcesses) {
                        if (processInfo.pid == myPid) {
                            return processInfo.processName
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return packageName
        }
    }

    private fun initializeVpnLibrary() {
        // Called only from onCreate, after MelmezaSDK.init has run.
        MelmezaSDK.setStartUpInitializer(this)

        // Setup Notification Channels
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            createNotificationChannels()
        }
    }

    private fun logFdCount(where: String) {
        // Counts the entries in /proc/self/fd, one per open file descriptor of this process. -1
        // means the directory could not be listed.
        val n = File("/proc/self/fd").list()?.size ?: -1
        android.util.Log.i("FD-TRACE", "fds=$n  @  $where")
    }

    override fun onCreate() {
        // Logged before super.onCreate, because content providers are already created by this
        // point, so the count includes their descriptors.
        logFdCount("Application.onCreate ENTRY (after ContentProvider auto-init)")
        super.onCreate()
        instance = this

        MMKV.initialize(this)
        logFdCount("after MMKV.initialize")
        ServerQuality.init(this)
        MelmezaSDK.init()
        initializeVpnLibrary()
        logFdCount("after MelmezaSDK.init + initializeVpnLibrary")

        // Set this as the callback for the VPN SDK
        MelmezaSDK.setInitCallBack(this)
        logFdCount("Application.onCreate EXIT")

    }

    override fun onFirebaseInit(
        context: Context,
        jsonString: String,
        collectionName: String,
        documentName: String
    ) {
        // Only the collection and document names are logged, and all arguments are passed to
        // FirebaseManager unchanged.
        Log.d("VpnApplication", "onFirebaseInit called with collectionName: $collectionName, documentName: $documentName")
        
        // Use the FirebaseManager for initialization
        FirebaseManager.initializeFirebase(
            context,
            jsonString,
            collectionName,
            documentName
        )
    }

}
