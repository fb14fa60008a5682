/*
 * Receives FCM messages and hands them to PushNotifier, and keeps the latest FCM token in
 * UserDefaults for PushTokenProvider. The title, body and image come from the notification part
 * when there is one, else from the data part; the launch URL, page control and id from the data.
 */
package com.evreno.vpn.push

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.melmeza.vpnsdk.util.UserDefaults

class PushMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        val data = message.data
        val notification = message.notification
        // Runs on FCM's worker thread, so PushNotifier may download the image here.
        PushNotifier.show(
            context = this,
            title = notification?.title ?: data["title"],
            body = notification?.body ?: data["body"],
            imageUrl = notification?.imageUrl?.toString() ?: data["image"],
            launchUrl = data[PushNotifier.EXTRA_LAUNCH_URL] ?: data[PushNotifier.EXTRA_URL],
            pageControl = data[PushNotifier.EXTRA_PAGE_CONTROL].orEmpty(),
            notificationId = data[PushNotifier.EXTRA_ID] ?: message.messageId,
        )
    }

    override fun onNewToken(token: String) {
        UserDefaults().setPushToken(token)
    }
}
