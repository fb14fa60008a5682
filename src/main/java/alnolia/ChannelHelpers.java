/*
 * Builds notification channels with fixed ids and importance levels, and forwards job-scheduling
 * and static-layout setters.
 */
package alnolia;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.text.StaticLayout;

public abstract class ChannelHelpers {
  public static NotificationChannel createBackgroundSyncChannel(String str) {
    // IMPORTANCE_MIN is the lowest importance that still shows notifications; the id is fixed
    // while the display name comes from the caller.
    return new NotificationChannel("background_sync", str, NotificationManager.IMPORTANCE_MIN);
  }

  public static void requireStorageNotLow(JobInfo.Builder builder, boolean z) {
    builder.setRequiresStorageNotLow(z);
  }

  public static NotificationChannel createServiceChannel() {
    // Both id and display name are fixed strings, so this channel's name is never localized;
    // IMPORTANCE_LOW shows notifications without sound.
    return new NotificationChannel("service", "example-speed service", NotificationManager.IMPORTANCE_LOW);
  }

  public static NotificationChannel createPushChannel(String str) {
    // IMPORTANCE_HIGH lets notifications posted here make sound and appear as heads-up.
    return new NotificationChannel("push_messages", str, NotificationManager.IMPORTANCE_HIGH);
  }

  public static void doNothing() {
  }

  public static void requireBatteryNotLow(JobInfo.Builder builder, boolean z) {
    builder.setRequiresBatteryNotLow(z);
  }

  public static void setJustificationMode(StaticLayout.Builder builder, int i) {
    builder.setJustificationMode(i);
  }
}
