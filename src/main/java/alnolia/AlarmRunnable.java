/*
 * Runnable whose run calls AlarmManagerSchedulerBroadcastReceiver.a with no arguments and no
 * captured state.
 */
package alnolia;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;

public final class AlarmRunnable implements Runnable {
  @Override // java.lang.Runnable
  public final void run() {
    AlarmManagerSchedulerBroadcastReceiver.a();
  }
}
