/*
 * Checks which notification prompt NotificationPermission picks and how Home acts on it. The
 * system's answers are faked through shadows: POST_NOTIFICATIONS is denied or granted, and the
 * package manager's rationale flag is set for each step. nextPrompt is called again and again with
 * the same activity and AppPreferences, so a repeated call in an unchanged state shows whether a
 * prompt is held back after it was offered. The Compose test runs MainActivity to Home through
 * launchHome against the stub environment, destroying and relaunching it so each new start shows
 * the next prompt.
 */
package com.evreno.vpn.push

import android.Manifest
import android.provider.Settings
import androidx.activity.ComponentActivity
import com.evreno.vpn.R
import com.evreno.vpn.core.data.AppPreferences
import com.evreno.vpn.feature.support.ComposeNodes
import com.evreno.vpn.push.NotificationPermission.Prompt
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.StubEnvironment

/** Which notification prompt comes next, each at most once. */
@RunWith(RobolectricTestRunner::class)
class NotificationPermissionTest {
    /**
     * Built per test instance, so each test gets its own activity and preferences.
     */
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    private val prefs = AppPreferences(activity)

    private fun rationale(show: Boolean) =
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, show)

    @Test
    fun promptsFollowTheSystemAnswers() {
        shadowOf(activity.application).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        rationale(false)
        // Denied with no rationale flag is the first state, so the system request comes first.
        assertEquals(Prompt.SystemRequest, NotificationPermission.nextPrompt(activity, prefs))
        // Denied once: explain, once.
        rationale(true)
        assertEquals(Prompt.Rationale, NotificationPermission.nextPrompt(activity, prefs))
        // Same state, second call: the rationale is not offered twice.
        assertEquals(Prompt.None, NotificationPermission.nextPrompt(activity, prefs))
        // Denied for good: point to the settings, once.
        rationale(false)
        assertEquals(Prompt.OpenSettings, NotificationPermission.nextPrompt(activity, prefs))
        assertEquals(Prompt.None, NotificationPermission.nextPrompt(activity, prefs))

        // Settings are opened through an intent for the app's notification settings that carries
        // the package name.
        NotificationPermission.openSettings(activity)
        val settings = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.action)
        assertEquals(activity.packageName, settings.getStringExtra(Settings.EXTRA_APP_PACKAGE))
    }

    /** Home asks once per start: the system request, then the rationale dialog, then the settings one. */
    @Test
    fun homeShowsEachPromptThenActsOnIt() {
        ComposeNodes.start()
        // use closes the stub environment even when an assertion fails.
        StubEnvironment.start().use {
            shadowOf(activity.application).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
            rationale(false)
            var home = launchHome()
            // First start: Home asks the system directly.
            assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), shadowOf(home.get()).lastRequestedPermission.requestedPermissions.toList())

            rationale(true)
            // Home asks once per start, so the activity is destroyed and launched again to reach
            // the next prompt.
            home.pause().stop().destroy()
            home = launchHome()
            assertTrue(ComposeNodes.has(home.get().getString(R.string.notif_permission_rationale)))
            ComposeNodes.click(home.get().getString(R.string.notif_permission_allow))
            assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), shadowOf(home.get()).lastRequestedPermission.requestedPermissions.toList())

            rationale(false)
            home.pause().stop().destroy()
            home = launchHome()
            ComposeNodes.click(home.get().getString(R.string.notif_permission_open_settings))
            // Reads every started activity until none is left, because other activities may
            // already be queued; the message lists their actions on failure.
            val started = generateSequence { shadowOf(home.get()).nextStartedActivity }.toList()
            assertTrue(started.map { it.action }.toString(), started.any { it.action == Settings.ACTION_APP_NOTIFICATION_SETTINGS })
            // The dialog leaves only after recomposition, so this polls while the looper runs.
            waitFor("dialog closed") { !ComposeNodes.has(home.get().getString(R.string.notif_permission_title)) }
        }
        ComposeNodes.stop()
    }

    @Test
    fun grantedPermissionNeedsNoPrompt() {
        // Once granted, no prompt is wanted.
        shadowOf(activity.application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        assertEquals(Prompt.None, NotificationPermission.nextPrompt(activity, prefs))
    }
}
