/*
 * Static wrappers for newer framework calls: background-activity-start modes on ActivityOptions, a
 * namespaced WorkManager job scheduler and search bar handwriting offsets.
 */
package alnolia;

import android.app.ActivityOptions;
import android.app.job.JobScheduler;

import com.google.android.material.search.SearchBar;

public abstract class ActivityOptionsHelper {
    public static ActivityOptions allowBackgroundActivityStart(ActivityOptions activityOptions) {
        // The mode is a raw int literal; setPendingIntentBackgroundActivityStartMode returns the
        // same options object, so the result can be chained.
        return activityOptions.setPendingIntentBackgroundActivityStartMode(3);
    }

    public static JobScheduler namespacedJobScheduler(JobScheduler jobScheduler) {
        // The returned scheduler only sees and schedules jobs in this fixed namespace, apart from
        // jobs in other namespaces.
        return jobScheduler.forNamespace("androidx.work.systemjobscheduler");
    }

    public static void setHandwritingOffsets(SearchBar searchBar, float f, float f2) {
        // Only the left and right offsets come from f and f2; top and bottom are always zero.
        searchBar.setHandwritingBoundsOffsets(f, 0.0f, f2, 0.0f);
    }

    public static ActivityOptions allowLimitedBackgroundStart(ActivityOptions activityOptions) {
        return activityOptions.setPendingIntentBackgroundActivityStartMode(1);
    }
}
