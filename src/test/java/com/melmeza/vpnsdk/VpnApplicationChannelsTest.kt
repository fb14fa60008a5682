/*
 * The process start's notification channels: VpnApplication.onCreate registers the background
 * channel (minimum importance, no lights) and the status channel (default importance, lights).
 */
package com.melmeza.vpnsdk

import android.app.NotificationManager
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class VpnApplicationChannelsTest {

    @Test
    fun processStartCreatesNotificationChannels() {
        val app = RuntimeEnvironment.getApplication()
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // getNotificationChannel returns null for an unregistered id, and reading importance on
        // that null throws, which fails the test.
        val bg = manager.getNotificationChannel(VpnApplication.NOTIFICATION_CHANNEL_BG_ID)
        assertEquals(NotificationManager.IMPORTANCE_MIN, bg.importance)
        assertEquals(app.getString(R.string.channel_name_background), bg.name)
        // Lights separate the two channels: off for the background channel, on for the status
        // channel.
        assertFalse(bg.shouldShowLights())

        val status = manager.getNotificationChannel(VpnApplication.NOTIFICATION_CHANNEL_NEWSTATUS_ID)
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, status.importance)
        assertEquals(app.getString(R.string.channel_description_status), status.description)
        assertTrue(status.shouldShowLights())
    }
}
