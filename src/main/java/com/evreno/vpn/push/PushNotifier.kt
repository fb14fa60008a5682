/*
 * Creates the notification channels and posts push notifications. Tapping a push reopens
 * MainActivity with the push's URL, id and page-control hint as intent extras. On Android O and
 * later, createChannels must run before show, because show posts on CHANNEL_PUSH_ID and a
 * notification for a channel that does not exist is not displayed. show drops payloads with no
 * text and returns early when permission is missing. It builds the notification, may download an
 * image on the calling thread, and posts it under an id derived from the push's id.
 */
package com.evreno.vpn.push

import android.Manifest
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.util.Log

import alnolia.ChannelHelpers

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import com.evreno.vpn.MainActivity
import com.evreno.vpn.R
import com.evreno.vpn.core.util.LanguageManager

import java.net.HttpURLConnection
import java.net.URL

/**
 * Builds and posts push notifications.
 */
object PushNotifier {
    private const val TAG = "FCM_MSG"
    
    /**
     * show posts on this id, so the notification appears only if a channel with this id has been
     * created.
     */
    const val CHANNEL_PUSH_ID = "push_messages"
    const val CHANNEL_SYNC_ID = "background_sync"

    // Notification payload / intent extra keys.
    
    const val EXTRA_LAUNCH_URL = "launchURL"
    
    /** Intent extra carrying the notification id. */
    const val EXTRA_ID = "id"

    /** Intent extra carrying the URL to open when the user taps the push. */
    const val EXTRA_URL = "url"

    /** Intent extra carrying the page control hint. */
    const val EXTRA_PAGE_CONTROL = "pageControl"

    fun createChannels(appContext: Context) {
        // Notification channels exist only from API 26, so older devices have nothing to create.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val context = LanguageManager.localized(appContext)
        val nm = context.getSystemService(NotificationManager::class.java)!!

        ChannelHelpers.doNothing()
        val push = ChannelHelpers.createPushChannel(
            context.getString(R.string.channel_push_name),
        ).apply {
            description = context.getString(R.string.channel_push_description)
        }
        // Creating a channel whose id already exists only updates its name and description, so
        // this method can run again without resetting the user's channel settings.
        nm.createNotificationChannel(push)

        ChannelHelpers.doNothing()
        val sync = ChannelHelpers.createBackgroundSyncChannel(
            context.getString(R.string.channel_sync_name),
        )
        nm.createNotificationChannel(sync)
    }

    /**
     * Posts a push notification; skipped when both title and body are blank
     * or the notification permission is missing.
     */
    fun show(
        context: Context,
        title: String?,
        body: String?,
        imageUrl: String?,
        launchUrl: String?,
        pageControl: String,
        notificationId: String?,
    ) {
        // The push is dropped only when both fields are empty. For example, title "" with body
        // "Hi" still posts, and the app name is used as the title.
        if (title.isNullOrBlank() && body.isNullOrBlank()) return

        // POST_NOTIFICATIONS is a runtime permission only from API 33. Below that, posting is not
        // gated by this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            Log.w(TAG, "POST_NOTIFICATIONS not granted; notification skipped")
            return
        }

        val builder = NotificationCompat.Builder(context, CHANNEL_PUSH_ID)
            .setSmallIcon(R.drawable.ic_stat_push)
            // Fall back to the app name when the title is null or blank.
            .setContentTitle(
                if (title.isNullOrBlank()) {
                    LanguageManager.localized(context).getString(R.string.app_name)
                } else {
                    title
                },
            )
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)
            .setContentIntent(contentIntent(context, launchUrl, pageControl, notificationId))

        // Only URLs containing "http" are fetched. If the download fails, the notification keeps
        // the BigTextStyle body. bigLargeIcon(null) hides the large icon in the expanded view so
        // the picture is not shown twice.
        if (imageUrl?.contains("http") == true) {
            downloadBitmap(imageUrl)?.let { bitmap ->
                builder.setLargeIcon(bitmap)
                    .setStyle(NotificationCompat.BigPictureStyle().bigPicture(bitmap).bigLargeIcon(null as Bitmap?))
            }
        }

        // The same non-blank id always hashes to the same Int, so a repeated push replaces the
        // earlier notification. A null or blank id uses the current millis truncated to Int.
        val idInt = notificationId?.takeIf { it.isNotBlank() }?.hashCode()
            ?: System.currentTimeMillis().toInt()
        // A failure to post is logged rather than thrown, so the caller keeps running.
        runCatching {
            NotificationManagerCompat.from(context).notify(idInt, builder.build())
        }.onFailure { Log.w(TAG, "notify failed", it) }
    }

    private fun contentIntent(
        context: Context,
        launchUrl: String?,
        pageControl: String,
        notificationId: String?,
    ): PendingIntent {
        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity on top of the task and
        // delivers this intent to it, instead of stacking a new instance.
        val intent = Intent(context, MainActivity::class.java)
            .addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_SINGLE_TOP,
            )
            .putExtra(EXTRA_URL, launchUrl)
            .putExtra(EXTRA_ID, notificationId)
            .putExtra(EXTRA_PAGE_CONTROL, pageControl)
        // Each push gets its own request code. A shared code combined with FLAG_UPDATE_CURRENT
        // would overwrite the extras of earlier notifications' PendingIntents.
        val requestCode = System.currentTimeMillis().toInt()
        return PendingIntent.getActivity(
            context,
            requestCode,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
    }

    /**
     * Returns null on any failure, such as a malformed URL, a timeout or an I/O error.
     * decodeStream also yields null for data that is not an image. The connect and read timeouts
     * are 5 seconds each.
     */
    private fun downloadBitmap(url: String): Bitmap? = runCatching {
        val conn = (URL(url).openConnection() as HttpURLConnection).apply {
            connectTimeout = 5000
            readTimeout = 5000
        }
        // The finally block disconnects even when reading or decoding throws.
        try {
            conn.inputStream.use { BitmapFactory.decodeStream(it) }
        } finally {
            conn.disconnect()
        }
    }.onFailure { Log.w(TAG, "Image download failed: $url", it) }.getOrNull()
}
