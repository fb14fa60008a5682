/*
 * Tests InAppUpdateManager's update rules against Play's FakeAppUpdateManager and renders
 * UpdatePrompts with hand-driven state. The fake is put into a manager by reflection, and the
 * manager is built on a bare ComponentActivity. Each test starts ComposeNodes before the activity
 * is built and stops it afterwards. offer() builds a fresh fake and manager on every call. Several
 * offers in one test therefore share only what is stored outside the manager, such as the snooze
 * time in shared preferences. Manager results are read only after the main looper idles.
 */
package com.evreno.vpn.core.util

import android.content.Context
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import com.evreno.vpn.MainActivity
import com.evreno.vpn.R
import com.evreno.vpn.feature.support.ComposeNodes
import com.evreno.vpn.push.waitFor
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.android.play.core.install.model.AppUpdateType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.io.File

/**
 * The update rules of InAppUpdateManager (remote/Play priority, 24 h snooze, flexible
 * download to install) against Play's FakeAppUpdateManager, and UpdatePrompts in each state.
 */
@RunWith(RobolectricTestRunner::class)
class InAppUpdateTest {
    /**
     * setUp brings the activity only to create(). Tests that need it started, resumed and visible
     * advance the controller themselves.
     */
    private lateinit var controller: ActivityController<ComponentActivity>
    private val activity get() = controller.get()

    @Before fun setUp() {
        // This is paired with stop() in tearDown, so each test opens and closes ComposeNodes
        // exactly once.
        ComposeNodes.start()
        controller = Robolectric.buildActivity(ComponentActivity::class.java).create()
    }

    @After fun tearDown() = ComposeNodes.stop()

    /**
     * Runs every task that is due on the paused main looper. Each call that starts work on a
     * manager is followed by this before its state is read.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** A manager whose Play side is the fake (set before registerLauncher, as MainActivity orders it). */
    private fun manager(fake: FakeAppUpdateManager): InAppUpdateManager = InAppUpdateManager(activity).also { m ->
        InAppUpdateManager::class.java.getDeclaredField("appUpdateManager").apply { isAccessible = true }.set(m, fake)
        m.registerLauncher()
    }

    /**
     * The fake offers version code 42 with the given Play priority. A non-null type limits the
     * offer to that update type; null uses the fake's single-argument overload. One check runs
     * with remote as the remote priority, and the state is returned after idling.
     */
    private fun offer(remote: Long, playPriority: Int = 0, type: Int? = null): UpdateUiState {
        val fake = FakeAppUpdateManager(activity).apply {
            if (type == null) setUpdateAvailable(42) else setUpdateAvailable(42, type)
            setUpdatePriority(playPriority)
        }
        return manager(fake).apply { checkForUpdate(remote); idle() }.state.value
    }

    @Test
    fun priorityDecidesWhetherTheUpdateIsRequired() {
        // Remote 5 on its own, or Play priority 4 on its own, makes the update required. Remote 4
        // with Play 3 leaves it optional.
        assertEquals(UpdateUiState.Available(42, required = true), offer(remote = 5))
        assertEquals(UpdateUiState.Available(42, required = true), offer(remote = 0, playPriority = 4))
        assertEquals(UpdateUiState.Available(42, required = false), offer(remote = 4, playPriority = 3))
        // Required only when Play allows the immediate flow.
        assertEquals(UpdateUiState.Available(42, required = false), offer(remote = 5, type = AppUpdateType.FLEXIBLE))
    }

    /** MainActivity reads update_priority from Remote Config; Play is absent here, so its check fails and shows nothing. */
    @Test
    fun mainActivityChecksWithTheRemotePriorityAndSurvivesAFailedCheck() {
        // A temporary JSON store holding update_priority 5 is named through the remoteconfig.store
        // property. The assertion below expects Remote Config to read the value back as 5.
        val store = File.createTempFile("remote-config", ".json").apply { writeText("""{"update_priority": 5}""") }
        System.setProperty("remoteconfig.store", store.path)
        try {
            Robolectric.buildActivity(MainActivity::class.java).setup()
            // The test polls the InAppUpdate log tag for the failure line, because that line is
            // how it can tell the check has run.
            waitFor("update check") { ShadowLog.getLogsForTag("InAppUpdate").any { it.msg.startsWith("Update check failed") } }
            assertEquals(5L, FirebaseRemoteConfig.getInstance().getLong("update_priority"))
            // Even with priority 5, a failed check must not leave the required-update title on
            // screen.
            assertFalse(ComposeNodes.has(activity.getString(R.string.update_required_title)))
        } finally {
            // This is cleared in finally, so later tests never see this store, even after a failed
            // assertion.
            System.clearProperty("remoteconfig.store")
            store.delete()
        }
    }

    @Test
    fun snoozeHoldsAnOptionalUpdateFor24Hours() {
        val m = manager(FakeAppUpdateManager(activity).apply { setUpdateAvailable(42) })
        m.checkForUpdate(0); idle()
        m.snooze()
        // Snoozing clears the current offer at once.
        assertEquals(UpdateUiState.None, m.state.value)
        // A new manager with remote 0 still sees nothing, so the snooze survives outside the
        // manager instance. The required offer (remote 5) on the next line shows anyway: the
        // snooze holds only optional updates.
        assertEquals(UpdateUiState.None, offer(remote = 0))
        assertEquals(UpdateUiState.Available(42, required = true), offer(remote = 5))

        val prefs = activity.getSharedPreferences("in_app_update", Context.MODE_PRIVATE)
        // Backdating snoozed_at by 25 × 3,600,000 ms puts it one hour past the 24-hour window, so
        // the optional offer returns.
        prefs.edit().putLong("snoozed_at", System.currentTimeMillis() - 25 * 3600_000L).commit()
        assertEquals(UpdateUiState.Available(42, required = false), offer(remote = 0))
    }

    @Test
    fun downloadedUpdateIsOfferedForInstall() {
        val fake = FakeAppUpdateManager(activity).apply { setUpdateAvailable(42) }
        val m = manager(fake)
        controller.start().resume().visible()
        m.checkForUpdate(0); idle()
        m.startUpdate(); idle()
        assertTrue(fake.isConfirmationDialogVisible)
        // The fake steps through the flexible flow: the user accepts, the download starts, then it
        // completes. Each status reaches the manager only after idle().
        fake.userAcceptsUpdate()
        fake.downloadStarts()
        idle()
        assertTrue(m.state.value is UpdateUiState.Downloading)
        fake.downloadCompletes()
        idle()
        assertEquals(UpdateUiState.ReadyToInstall, m.state.value)
        // Installing brings up the fake's install splash and resets the manager's state to None.
        m.installNow(); idle()
        assertTrue(fake.isInstallSplashScreenVisible)
        assertEquals(UpdateUiState.None, m.state.value)
    }

    @Test
    fun promptsShowEachState() {
        controller.start().resume().visible()
        // The state and the VPN flag are Compose states, so assigning them later recomposes the
        // prompts without another setContent.
        val state = mutableStateOf<UpdateUiState>(UpdateUiState.Available(42, required = false))
        val vpn = mutableStateOf(false)
        // Each callback appends its name here, so the test can assert the order of user actions.
        val calls = mutableListOf<String>()
        activity.setContent {
            UpdatePrompts(
                state = state.value,
                vpnConnected = vpn.value,
                onUpdate = { calls += "update" },
                onLater = { calls += "later" },
                onRestart = { calls += "restart" },
                onRestartLater = { calls += "restartLater" },
            )
        }
        idle()
        fun text(id: Int, vararg args: Any) = activity.getString(id, *args)

        // Optional: both buttons; back press means "later".
        assertTrue(ComposeNodes.has(text(R.string.update_available_title)))
        ComposeNodes.click(text(R.string.update_now))
        // On the optional dialog, a back press goes to onLater, so the calls read "update" and
        // then "later".
        ShadowDialog.getLatestDialog().onBackPressed(); idle()
        assertEquals(listOf("update", "later"), calls)

        // Required: no "later", and back press does not dismiss.
        calls.clear()
        state.value = UpdateUiState.Available(42, required = true); idle()
        assertTrue(ComposeNodes.has(text(R.string.update_required_title)))
        assertFalse(ComposeNodes.has(text(R.string.update_later)))
        // On the required dialog, back must reach no callback at all.
        ShadowDialog.getLatestDialog().onBackPressed(); idle()
        assertTrue(calls.isEmpty())

        // Downloading at 45 shows the formatted percent text, and the required dialog is gone.
        state.value = UpdateUiState.Downloading(45); idle()
        assertTrue(ComposeNodes.has(text(R.string.update_downloading_percent, 45)))
        assertFalse(ComposeNodes.has(text(R.string.update_required_title)))

        // When the VPN is connected, the ready state shows the VPN-specific body. Its Later button
        // reports through onRestartLater.
        vpn.value = true
        state.value = UpdateUiState.ReadyToInstall; idle()
        assertTrue(ComposeNodes.has(text(R.string.update_ready_body_vpn)))
        ComposeNodes.click(text(R.string.update_restart))
        ComposeNodes.click(text(R.string.update_later))
        assertEquals(listOf("restart", "restartLater"), calls)
    }
}
