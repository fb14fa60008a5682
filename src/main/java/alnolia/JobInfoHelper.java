/*
 * Sets a job builder's trace tag through one static call.
 */
package alnolia;

import android.app.job.JobInfo;

public abstract class JobInfoHelper {
    public static void applyTraceTag(JobInfo.Builder builder, String tag) {
        builder.setTraceTag(tag);
    }
}
