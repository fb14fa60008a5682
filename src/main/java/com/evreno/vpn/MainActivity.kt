/*
 * Hosts the Compose UI of the VPN app and connects it to the platform: VPN consent, notification
 * permission, in-app updates and push taps. onCreate registers the result launchers, starts the
 * SDK and Firebase, handles the launch intent, then sets the content. Two view models feed the UI.
 * Launchers and lifecycle callbacks report results back to them. Compose state fields
 * (permissionPrompt, composeConfiguration) let activity callbacks change which dialogs show. The
 * update prompt and the notification dialog never appear together.
 */
package com.evreno.vpn

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalConfiguration
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.evreno.vpn.core.data.AppPreferences
import com.evreno.vpn.core.data.AppScreen
import com.evreno.vpn.core.designsystem.AceTheme
import com.evreno.vpn.core.util.InAppUpdateManager
import com.evreno.vpn.core.util.LanguageManager
import com.evreno.vpn.core.util.UpdatePrompts
import com.evreno.vpn.push.NotificationPermission
import com.evreno.vpn.push.NotificationPermissionDialog
import com.evreno.vpn.push.PushNotifier
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.melmeza.vpnsdk.MelmezaSDK
import com.melmeza.vpnsdk.model.VPNStatus
import kotlinx.coroutines.launch

class MainActivity : AppCompatActivity() {

    private val appViewModel: AppViewModel by viewModels()
    private val connectionViewModel: ConnectionViewModel by viewModels()

    private lateinit var inAppUpdateManager: InAppUpdateManager
    private lateinit var vpnPermissionLauncher: ActivityResultLauncher<Intent>
    private lateinit var notificationPermissionLauncher: ActivityResultLauncher<String>
    /**
     * Anything but None shows NotificationPermissionDialog and hides the update prompts. It is
     * reset to None when the dialog is allowed or dismissed.
     */
    private var permissionPrompt by mutableStateOf(NotificationPermission.Prompt.None)
    /** Configuration provided to Compose; refreshed in [onConfigurationChanged]. */
    private var composeConfiguration by mutableStateOf(Configuration())
    /**
     * A plain field that is not saved in the bundle, so a recreated activity can run the prompt
     * flow once again.
     */
    private var notificationPromptHandled = false

    /**
     * Reads the update priority from Remote Config, then checks for an update
     * with that priority.
     */
    private fun fetchUpdatePriorityAndCheck() {
        val rc = FirebaseRemoteConfig.getInstance()
        // The default makes getLong return 0 if the fetch fails. addOnCompleteListener runs on
        // both success and failure, so checkForUpdate is always called, with the fetched, cached
        // or default priority.
        rc.setDefaultsAsync(mapOf("update_priority" to 0L))
        rc.fetchAndActivate().addOnCompleteListener {
            inAppUpdateManager.checkForUpdate(rc.getLong("update_priority"))
        }
    }

    /**
     * Shows the POST_NOTIFICATIONS prompt flow at most once per activity instance.
     */
    private fun promptNotificationPermission() {
        if (notificationPromptHandled) return
        notificationPromptHandled = true
        // SystemRequest asks the system directly. Any other non-None prompt, such as OpenSettings,
        // is stored in permissionPrompt so Compose shows the explanatory dialog first.
        when (val prompt = NotificationPermission.nextPrompt(this, AppPreferences(this))) {
            NotificationPermission.Prompt.None -> Unit
            NotificationPermission.Prompt.SystemRequest ->
                notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            else -> permissionPrompt = prompt
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Copying gives Compose its own Configuration object, separate from the one the framework
        // passes in. The new state value makes readers of LocalConfiguration recompose.
        composeConfiguration = Configuration(newConfig)
        PushNotifier.createChannels(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Apply the region's default language before super.onCreate() inflates any layouts.
        LanguageManager.applyRegionDefault(this)

        super.onCreate(savedInstanceState)

        // Seed Compose with the current configuration.
        composeConfiguration = Configuration(resources.configuration)

        PushNotifier.createChannels(this)
        // Edge-to-edge with dark, transparent system bars.
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.dark(Color.TRANSPARENT),
            navigationBarStyle = SystemBarStyle.dark(Color.TRANSPARENT),
        )

        // This must be set before fetchUpdatePriorityAndCheck and setContent use it. Reading a
        // lateinit property earlier would throw.
        inAppUpdateManager = InAppUpdateManager(this).apply { registerLauncher() }

        // Launches the VPN consent intent and reports the result to the view model.
        vpnPermissionLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                connectionViewModel.onVpnPermissionGranted()
            } else {
                connectionViewModel.onVpnPermissionDenied()
            }
            // Called after either outcome, so the view model learns that the consent request is
            // finished whether it was granted or not.
            connectionViewModel.vpnPermissionRequestHandled()
        }
        // Result is ignored.
        notificationPermissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) {}

        lifecycleScope.launch {
            // Collection runs only while the activity is at least STARTED and restarts on each
            // start, so the consent screen is launched only when the activity is visible. Null
            // values are skipped.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                connectionViewModel.vpnPermissionRequest.collect { intent ->
                    if (intent != null) {
                        vpnPermissionLauncher.launch(intent)
                    }
                }
            }
        }

        // Initialise the MelmezaSDK.
        MelmezaSDK.init()

        // Initialise the protocol engines. Sing-box is enabled per
        // BuildConfig.HAS_SINGBOX; the other engines keep their defaults.
        MelmezaSDK.initProtocol(
            isSingBox = BuildConfig.HAS_SINGBOX,
        )

        // Initialise Firebase from the bundled google-services.json.
        val firebaseConfig = assets.open("google-services.json")
            .bufferedReader()
            .use { it.readText() }

        // The JSON text read above is passed as a string. use closes the asset reader even if
        // reading throws.
        MelmezaSDK.initFirebase(
            context = this,
            firebaseConfig = firebaseConfig,
            collectionName = BuildConfig.FIRESTORE_COLLECTION,
            documentName = BuildConfig.FIRESTORE_DOCUMENT,
        )

        // This runs after inAppUpdateManager is created, because its completion listener calls
        // checkForUpdate.
        fetchUpdatePriorityAndCheck()

        // A non-null savedInstanceState means the activity is being recreated. handleIntent then
        // ignores the intent so a push tap is not handled twice.
        handleIntent(intent, isRestored = savedInstanceState != null, isColdStart = true)

        setContent {
            // Supplies the configuration held in state in place of the default LocalConfiguration.
            // Composables therefore recompose when onConfigurationChanged replaces it.
            CompositionLocalProvider(LocalConfiguration provides composeConfiguration) {
                AceTheme {
                AceplusApp(
                    appViewModel,
                    connectionViewModel,
                    ::promptNotificationPermission,
                )

                val currentScreen by appViewModel.currentScreen.collectAsStateWithLifecycle()
                val updateState by inAppUpdateManager.state.collectAsStateWithLifecycle()
                val vpnStatus by connectionViewModel.vpnStatus.collectAsStateWithLifecycle()

                // Update prompts wait until the splash screen is gone and no notification dialog
                // is showing, so at most one of the two flows is on screen.
                if (currentScreen !is AppScreen.Splash &&
                    permissionPrompt == NotificationPermission.Prompt.None
                ) {
                    // Only Connected and Connecting count as busy. Any other status passes false.
                    val vpnBusy = vpnStatus == VPNStatus.Connected ||
                        vpnStatus == VPNStatus.Connecting
                    UpdatePrompts(
                        state = updateState,
                        vpnConnected = vpnBusy,
                        onUpdate = inAppUpdateManager::startUpdate,
                        onLater = inAppUpdateManager::snooze,
                        onRestart = inAppUpdateManager::installNow,
                        onRestartLater = inAppUpdateManager::dismissReady,
                    )
                }

                if (permissionPrompt != NotificationPermission.Prompt.None) {
                    val prompt = permissionPrompt
                    // onConfirm reads the current prompt and clears it before acting, so the dialog
                    // closes in both branches. OpenSettings sends the user to system settings.
                    // Every other prompt launches the system permission request.
                    NotificationPermissionDialog(
                        prompt = prompt,
                        onConfirm = {
                            val current = permissionPrompt
                            permissionPrompt = NotificationPermission.Prompt.None
                            if (current == NotificationPermission.Prompt.OpenSettings) {
                                NotificationPermission.openSettings(this@MainActivity)
                            } else {
                                notificationPermissionLauncher
                                    .launch(Manifest.permission.POST_NOTIFICATIONS)
                            }
                        },
                        onDismiss = { permissionPrompt = NotificationPermission.Prompt.None },
                    )
                }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Called after super.onDestroy, so the update manager's listener is released on every
        // destroy, including recreation.
        inAppUpdateManager.unregisterListener()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later reads of intent return this new intent rather than the one the
        // activity was created with.
        setIntent(intent)
        handleIntent(intent, isRestored = false, isColdStart = false)
    }

    /**
     * Handles a tapped push notification. Its extras (url, launchURL, id,
     * pageControl, google.message_id) arrive via [onCreate] (cold start) or
     * [onNewIntent] (warm start) and are removed once consumed.
     *
     * VIEW intents, restored instances and launches from history are ignored.
     * On a warm start the server list is refreshed. Only http(s) urls are opened.
     */
    private fun handleIntent(intent: Intent?, isRestored: Boolean, isColdStart: Boolean) {
        val data = intent ?: return
        if (data.action == Intent.ACTION_VIEW) return
        // Named infix calls bind tighter than !=, so this is (flags and FLAG) != 0, which is true
        // when the history bit is set.
        val launchedFromHistory = data.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY != 0
        if (isRestored || launchedFromHistory) return
        // url wins over launchURL. launchURL is used only when url is absent.
        val url = data.getStringExtra("url") ?: data.getStringExtra("launchURL")
        val id = data.getStringExtra("id")
        val pageControl = data.getStringExtra("pageControl")
        val hasFCMKey = data.hasExtra("google.message_id")
        
        // Any one of these extras, or an FCM message id alone, marks the intent as a push tap.
        // Removing the extras from the same Intent object means that handling it again finds
        // nothing.
        if (url != null || id != null || pageControl != null || hasFCMKey) {
            val keysToClear = listOf("url", "launchURL", "id", "pageControl", "google.message_id")
            keysToClear.forEach { data.removeExtra(it) }
            Log.d(TAG_PUSH, "Push opened: id=$id url=$url pageControl=$pageControl")
            // Only on a warm start (from onNewIntent). A cold start leaves the server list alone.
            if (!isColdStart) appViewModel.refreshServerList()
            url?.trim()
                ?.takeIf { it.startsWith("https://") || it.startsWith("http://") }
                ?.let { safeUrl ->
                    runCatching { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(safeUrl))) }
                        .onFailure { e -> Log.w(TAG_PUSH, "No app to open $safeUrl", e) }
                }
        }
    }

    override fun onResume() {
        super.onResume()
        // The SDK and the update manager are notified on every resume, after the framework's own
        // onResume.
        MelmezaSDK.onAppResumed()
        inAppUpdateManager.onResume()
    }

    override fun onStop() {
        super.onStop()
        // Runs after onPause's onPauseCleanUp, because the platform always calls onPause before
        // onStop.
        MelmezaSDK.onStopCleanUp()
    }

    override fun onPause() {
        super.onPause()
        MelmezaSDK.onPauseCleanUp()
    }

    private companion object {
        /**
         * Log tag for push-intent handling in handleIntent.
         */
        const val TAG_PUSH = "INTENT_RECEIVE"
    }
}
