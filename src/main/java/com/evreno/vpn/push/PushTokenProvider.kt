/*
 * Returns a push token, preferring the one already saved in UserDefaults. Otherwise it asks
 * FirebaseMessaging and waits at most five seconds. Any non-blank result is saved, so later calls
 * return it without asking Firebase again.
 */
package com.evreno.vpn.push

import android.util.Log
import com.google.firebase.messaging.FirebaseMessaging
import com.melmeza.vpnsdk.util.UserDefaults
import kotlin.coroutines.resume
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

object PushTokenProvider {

    private const val TAG = "FCM_TOKEN"

    suspend fun get(): String? {
        UserDefaults().getPushToken().takeIf { it.isNotBlank() }?.let { return it }

        // The result is null when no callback arrives within 5 s or the task fails.
        val token: String? = withTimeoutOrNull(5.seconds) {
            suspendCancellableCoroutine { cont ->
                try {
                    FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                        cont.resume(if (task.isSuccessful) task.result else null)
                    }
                } catch (_: Throwable) {
                    // When the call throws, resuming with null ends the wait at once instead of at
                    // the timeout.
                    cont.resume(null)
                }
            }
        }

        // ✅ تخزين التوكن لو تم جلبه
        if (!token.isNullOrBlank()) {
            UserDefaults().setPushToken(token)
        } else {
            Log.w(TAG, "FCM token unavailable")
        }

        return token
    }


}
