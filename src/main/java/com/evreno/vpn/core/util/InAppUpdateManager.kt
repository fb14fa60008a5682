/*
 * Wraps the Play in-app update API for one activity and turns its results into a single
 * UpdateUiState stream for the UI. checkForUpdate passes Play's update info and a remote priority
 * to handleInfo, which records the offer and publishes Available unless a flexible offer is
 * snoozed. startUpdate then launches the immediate or flexible flow through the launcher created
 * in registerLauncher. Download progress and completion arrive through installListener, and
 * onResume re-syncs after the user returns. registerLauncher must run before any flow is launched,
 * and unregisterListener undoes its listener registration.
 */
package com.evreno.vpn.core.util

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.edit
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Drives Google Play in-app updates and exposes the resulting UI state as [state].
 * Users can suppress further prompts for a flexible update's version for 24h.
 */
class InAppUpdateManager(private val activity: ComponentActivity) {

    private val appUpdateManager: AppUpdateManager = AppUpdateManagerFactory.create(activity)
    /**
     * Assigned only in registerLauncher; startUpdate and onResume pass it to Play, so registration
     * has to come first.
     */
    private lateinit var updateLauncher: ActivityResultLauncher<IntentSenderRequest>
    /**
     * Holds the snoozed version code and the time of snoozing, written by snooze and read by
     * isSnoozed.
     */
    private val prefs = activity.getSharedPreferences("in_app_update", Context.MODE_PRIVATE)

    private val _state = MutableStateFlow<UpdateUiState>(UpdateUiState.None)
    val state: StateFlow<UpdateUiState> = _state.asStateFlow()

    /** Currently offered update (so we can retry after a transient Play failure). */
    private var offered: UpdateUiState.Available? = null

    /** User dismissed the "restart to finish" prompt this session — don't re-show. */
    private var readyDismissedThisSession = false

    /** Registered in [registerLauncher] — drives Downloading + ReadyToInstall. */
    private val installListener = InstallStateUpdatedListener { installState ->
        when (installState.installStatus()) {
            InstallStatus.PENDING -> _state.value = UpdateUiState.Downloading(-1)
            InstallStatus.DOWNLOADING -> {
                // Example: 30,000,000 of 120,000,000 bytes gives 30,000,000 * 100 / 120,000,000 =
                // 25. Multiplying before dividing keeps the Long division from truncating to 0.
                val total = installState.totalBytesToDownload()
                // -1 means the download size is not known yet.
                val percent = if (total > 0L) (installState.bytesDownloaded() * 100 / total).toInt() else -1
                _state.value = UpdateUiState.Downloading(percent)
            }
            InstallStatus.DOWNLOADED -> {
                // Respects dismissReady, so a finished download stays silent once the user has
                // declined the restart prompt.
                if (!readyDismissedThisSession) _state.value = UpdateUiState.ReadyToInstall
            }
            // A cancelled download clears the UI without restoring the offer.
            InstallStatus.CANCELED -> _state.value = UpdateUiState.None
            InstallStatus.FAILED -> {
                Log.w(TAG, "Download failed (error ${installState.installErrorCode()})")
                // Keep the offer so the user can retry from the update-available UI.
                _state.value = offered ?: UpdateUiState.None
            }
            else -> Unit
        }
    }

    /**
     * Decide whether to surface an update for a given Play [AppUpdateInfo].
     *
     * @param remotePriority priority announced for the update; at or above
     *   [REQUIRED_REMOTE_PRIORITY] the update becomes required when Play
     *   allows the immediate flow.
     */
    private fun handleInfo(info: AppUpdateInfo, remotePriority: Long) {
        // Branches are checked in order, so an install already in progress or finished takes
        // precedence over a fresh availability result.
        when {
            // Resume a download/install that was already started.
            info.installStatus() == InstallStatus.DOWNLOADED -> {
                if (!readyDismissedThisSession) _state.value = UpdateUiState.ReadyToInstall
            }
            info.installStatus() == InstallStatus.DOWNLOADING ||
                info.installStatus() == InstallStatus.PENDING ->
                _state.value = UpdateUiState.Downloading(-1)

            info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE -> {
                // Blocking when either priority escalates *and* Play accepts
                // the immediate (blocking) flow for this device; otherwise flexible.
                val required = (remotePriority >= REQUIRED_REMOTE_PRIORITY ||
                    info.updatePriority() >= REQUIRED_PLAY_PRIORITY) &&
                    info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
                // Example: remote 5 with Play 0, or remote 3 with Play 4, gives IMMEDIATE when
                // Play allows it. If IMMEDIATE is not allowed, the update drops to FLEXIBLE.
                val type = if (required) AppUpdateType.IMMEDIATE else AppUpdateType.FLEXIBLE
                // A required update already passed the IMMEDIATE check, so this can only reject
                // FLEXIBLE.
                if (!info.isUpdateTypeAllowed(type)) {
                    // Nothing the device can take — don't show an unactionable prompt.
                    Log.w(TAG, "Update ${info.availableVersionCode()} available but type $type not allowed")
                    return
                }
                val ui = UpdateUiState.Available(versionCode = info.availableVersionCode(), required = required)
                // Stored before the snooze check so a snoozed flexible update can still be
                // started, or restored after a failed launch.
                offered = ui
                // Required updates ignore the snooze entirely.
                if (!required && isSnoozed(info.availableVersionCode())) return
                Log.i(TAG, "Update ${info.availableVersionCode()} available, required=$required")
                _state.value = ui
            }

            else -> Log.d(TAG, "No update (availability=${info.updateAvailability()})")
        }
    }

    private fun isSnoozed(versionCode: Int): Boolean {
        val snoozedVersion = prefs.getInt(KEY_SNOOZED_VERSION, -1)
        val snoozedAt = prefs.getLong(KEY_SNOOZED_AT, 0L)
        // A snooze matches only the exact version code. Example: checked 23 h after snoozing,
        // 82,800,000 < 86,400,000 so it is still snoozed; at 25 h it prompts again.
        return snoozedVersion == versionCode &&
            System.currentTimeMillis() - snoozedAt < SNOOZE_MS
    }

    /** One-shot update check. */
    fun checkForUpdate(remotePriority: Long) {
        // The result arrives asynchronously; a failed check only logs and leaves the current state
        // unchanged.
        appUpdateManager.appUpdateInfo
            .addOnSuccessListener { info -> handleInfo(info, remotePriority) }
            .addOnFailureListener { e -> Log.w(TAG, "Update check failed: ${e.message}") }
    }

    /** Wire the ActivityResult launcher and register the install listener. */
    fun registerLauncher() {
        updateLauncher = activity.registerForActivityResult(
            ActivityResultContracts.StartIntentSenderForResult(),
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) return@registerForActivityResult
            Log.w(TAG, "Update flow cancelled or failed: ${result.resultCode}")
            val actual = offered
            // A cancelled required update is offered again so it cannot be skipped; a cancelled
            // flexible one is simply hidden.
            _state.value = if (actual != null && actual.required) actual else UpdateUiState.None
        }
        // Paired with unregisterListener; without this no Downloading or ReadyToInstall state is
        // ever emitted.
        appUpdateManager.registerListener(installListener)
    }

    fun unregisterListener() = appUpdateManager.unregisterListener(installListener)

    /** Re-sync when the activity resumes. */
    fun onResume() {
        appUpdateManager.appUpdateInfo.addOnSuccessListener { info ->
            val actual = offered
            when {
                // A required update left mid-flow is relaunched so the blocking screen returns;
                // runCatching keeps a launch error out of the callback.
                info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS &&
                    actual != null && actual.required ->
                    runCatching {
                        appUpdateManager.startUpdateFlowForResult(
                            info, updateLauncher,
                            AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build(),
                        )
                    }
                // A flexible download that finished while the activity was paused raises the
                // restart prompt, unless it was dismissed.
                info.installStatus() == InstallStatus.DOWNLOADED ->
                    if (!readyDismissedThisSession) _state.value = UpdateUiState.ReadyToInstall
                else -> Unit
            }
        }
    }

    /** Launch the appropriate flexible/immediate Play flow for the offered update. */
    fun startUpdate() {
        // Does nothing until handleInfo has recorded an offer.
        val u = offered ?: return
        val type = if (u.required) AppUpdateType.IMMEDIATE else AppUpdateType.FLEXIBLE
        // Immediate: Play takes over the whole screen, nothing we do in-app.
        // Flexible: show indeterminate progress while it downloads in the background.
        _state.value = if (u.required) UpdateUiState.None
                       else UpdateUiState.Downloading(-1)

        // Fresh info is fetched because the launch needs a current AppUpdateInfo. If the update is
        // no longer available, the state resets to None.
        appUpdateManager.appUpdateInfo
            .addOnSuccessListener { info ->
                val ok = info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE ||
                    info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS
                if (!ok) { _state.value = UpdateUiState.None; return@addOnSuccessListener }
                // The Boolean says whether a flow was started; an exception counts as false.
                val started = runCatching {
                    appUpdateManager.startUpdateFlowForResult(
                        info, updateLauncher,
                        AppUpdateOptions.newBuilder(type).build(),
                    )
                }.getOrDefault(false)
                // Any launch failure restores the Available offer so the user can retry.
                if (!started) _state.value = u
            }
            .addOnFailureListener { _state.value = u }
    }

    /** Suppress re-prompts for this version for [SNOOZE_MS]. */
    fun snooze() {
        // With no offer nothing is stored, but the UI is still cleared.
        offered?.let {
            prefs.edit {
                putInt(KEY_SNOOZED_VERSION, it.versionCode)
                putLong(KEY_SNOOZED_AT, System.currentTimeMillis())
            }
        }
        _state.value = UpdateUiState.None
    }

    /** Complete the flexible update once its download finished. */
    fun installNow() {
        // State is cleared before completeUpdate, which installs the downloaded flexible update
        // and restarts the app.
        _state.value = UpdateUiState.None
        appUpdateManager.completeUpdate()
    }

    fun dismissReady() {
        // The flag lives only in memory, so a new instance shows ReadyToInstall again.
        readyDismissedThisSession = true
        _state.value = UpdateUiState.None
    }

    private companion object {
        const val TAG = "InAppUpdate"
        const val KEY_SNOOZED_VERSION = "snoozed_version"
        const val KEY_SNOOZED_AT = "snoozed_at"

        /** Remote priority at or above which the update is treated as required. */
        const val REQUIRED_REMOTE_PRIORITY = 5L

        /** Play update priority at or above which the update is treated as required. */
        const val REQUIRED_PLAY_PRIORITY = 4

        /**
         * 24 * 60 * 60 * 1000 = 86,400,000 ms.
         */
        const val SNOOZE_MS = 24 * 60 * 60 * 1000L
    }
}
