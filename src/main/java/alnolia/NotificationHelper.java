/*
 * Groups thin static wrappers around NotificationChannel setup and broadcast-receiver
 * registration. Each method makes a single platform call with fixed arguments, so callers need not
 * repeat channel IDs, importance levels, colors or registration flags.
 */
package alnolia;

import android.content.Context;

public abstract class NotificationHelper {

    public static void enableChannelLights(android.app.NotificationChannel channel) {
        channel.enableLights(true);
    }

    /**
     * The channel ID is fixed, so every call builds a channel with the same identity and only the
     * name varies.
     */
    public static android.app.NotificationChannel createStatsChannel(String name) {
        return new android.app.NotificationChannel("openvpn_newstat", name, android.app.NotificationManager.IMPORTANCE_DEFAULT);
    }

    /**
     * Minimum importance keeps this channel's notifications silent and low in the shade.
     */
    public static android.app.NotificationChannel createBackgroundChannel(String name) {
        return new android.app.NotificationChannel("openvpn_bg", name, android.app.NotificationManager.IMPORTANCE_MIN);
    }

    public static void registerExportedReceiver(android.content.Context ctx, android.content.BroadcastReceiver receiver, android.content.IntentFilter filter) {
        // RECEIVER_EXPORTED allows broadcasts sent by other apps to reach this receiver.
        ctx.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
    }

    public static void applyDefaultLightColor(android.app.NotificationChannel channel) {
        channel.setLightColor(android.graphics.Color.DKGRAY);
    }

    public static void registerReceiverWithFlags(android.content.Context ctx, android.content.BroadcastReceiver receiver, android.content.IntentFilter filter, int flags) {
        ctx.registerReceiver(receiver, filter, flags);
    }

    public static void registerBillingReceiver(android.content.Context ctx, android.content.BroadcastReceiver receiver, android.content.IntentFilter filter, int flags) {
        // Only senders holding the named permission can deliver to this receiver, and the null
        // scheduler makes onReceive run on the main thread.
        ctx.registerReceiver(receiver, filter, "com.google.android.finsky.permission.PLAY_BILLING_LIBRARY_BROADCAST", null, flags);
    }

    public static void applyBlueLightColor(android.app.NotificationChannel channel) {
        channel.setLightColor(android.graphics.Color.BLUE);
    }

    public static android.os.IBinder getEngineBinder(androidx.core.app.JobIntentService.JobServiceEngineImpl engine) {
        return engine.getBinder();
    }
}
