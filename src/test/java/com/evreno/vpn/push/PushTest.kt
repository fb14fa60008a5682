/*
 * Exercises push handling end to end. receive creates the channels and hands a RemoteMessage with
 * a data payload to a PushMessagingService built by Robolectric; posted notifications are then
 * read from the NotificationManager shadow. postedTap grants the permission, receives a message
 * with a launch URL, and returns the intent saved in the single notification's content
 * PendingIntent. Tests deliver that intent to MainActivity either at creation (cold start) or
 * through newIntent on a running Home (warm start). A last test checks that a token from
 * onNewToken is the one PushTokenProvider returns.
 */
package com.evreno.vpn.push

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import com.evreno.vpn.MainActivity
import com.evreno.vpn.feature.support.ComposeNodes
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.ConsumerApiServer
import stubs.StubEnvironment

/** A push is shown, its tap reaches MainActivity, the FCM token is kept. */
@RunWith(RobolectricTestRunner::class)
class PushTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each read sees the notifications posted since the last one.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    private fun receive(data: Map<String, String>) {
        // Channels are created first so the channel the notification names exists.
        PushNotifier.createChannels(app)
        val service = Robolectric.setupService(PushMessagingService::class.java)
        service.onMessageReceived(RemoteMessage.Builder("app@fcm").setMessageId("m-1").setData(data).build())
    }

    private fun postedTap(url: String): Intent {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        receive(mapOf("title" to "Offer", "body" to "Half price", "launchURL" to url, "id" to "7"))
        // single() fails if more than one notification was posted; savedIntent is the intent
        // wrapped by the PendingIntent, which stands in for the tap.
        return shadowOf(notifications.single().contentIntent).savedIntent
    }

    @Test
    fun pushIsPostedOnThePushChannelOnlyWithPermission() {
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // A valid payload still posts nothing while the permission is denied.
        receive(mapOf("title" to "Offer", "body" to "Half price"))
        assertTrue(notifications.isEmpty())

        // postedTap grants the permission and then receives again, so exactly one notification is
        // posted now.
        val tap = postedTap("https://127.0.0.1/offer")
        val n = notifications.single()
        assertEquals(PushNotifier.CHANNEL_PUSH_ID, n.channelId)
        assertEquals("Offer", n.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Half price", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals(MainActivity::class.java.name, tap.component?.className)
        assertEquals("https://127.0.0.1/offer", tap.getStringExtra(PushNotifier.EXTRA_URL))
    }

    @Test
    fun tapOnColdStartOpensTheUrl() {
        val tap = postedTap("https://127.0.0.1/offer")
        StubEnvironment.start().use {
            // A copy of the tapped intent becomes the launch intent, as the system would pass it
            // on a cold start.
            val activity = Robolectric.buildActivity(MainActivity::class.java, Intent(tap)).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            // The URL is opened outside the app as an ACTION_VIEW intent.
            val opened = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, opened.action)
            assertEquals("https://127.0.0.1/offer", opened.dataString)
            // The extras are consumed, so a later look at the intent finds no push.
            assertFalse(activity.intent.hasExtra(PushNotifier.EXTRA_URL))
        }
    }

    @Test
    fun tapOnWarmStartRefreshesTheServerListAndOpensTheUrl() {
        val tap = postedTap("http://127.0.0.1/news")
        ComposeNodes.start()
        StubEnvironment.start().use { env ->
            val controller = launchHome()
            val activity = controller.get()
            // Drains the activities started during launch, so the next one read is the push's.
            while (shadowOf(activity).nextStartedActivity != null) Unit
            // Counts the stub server's server-list requests, so a refresh shows up as a rise over
            // the count at the baseline.
            fun serverLists() = env.server.requests.count { it.path.endsWith(ConsumerApiServer.P_SERVERS) }
            val before = serverLists()

            // Delivers the tap to the running activity as a new intent rather than creating
            // another activity.
            controller.newIntent(Intent(tap))
            // waitFor runs the looper with real time passing, so the stub server's threads can
            // answer the refresh.
            waitFor("server list refresh") { serverLists() > before }
            assertEquals("http://127.0.0.1/news", shadowOf(activity).nextStartedActivity.dataString)
        }
        ComposeNodes.stop()
    }

    @Test
    fun newTokenIsTheOnePushTokenProviderGives() {
        // PushTokenProvider.get is a suspending call, so runBlocking waits for its result.
        Robolectric.setupService(PushMessagingService::class.java).onNewToken("fcm-token-1")
        assertEquals("fcm-token-1", runBlocking { PushTokenProvider.get() })
    }
}
