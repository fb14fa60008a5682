/*
 * Static one-call helpers for platform classes. They build ContentInfo and ScrollCaptureTarget
 * objects, mark a job as expedited, cast to OutcomeReceiver and set a RenderNode effect, and none
 * of them checks the running API level.
 */
package alnolia;

import android.app.job.JobInfo;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RenderEffect;
import android.graphics.RenderNode;
import android.os.OutcomeReceiver;
import android.view.ContentInfo;
import android.view.ScrollCaptureCallback;
import android.view.ScrollCaptureTarget;
import android.view.View;

public abstract class ViewApiHelper {
    public static ContentInfo.Builder newContentInfoBuilder(ContentInfo contentInfo) {
        return new ContentInfo.Builder(contentInfo);
    }

    public static ScrollCaptureTarget newScrollCaptureTarget(View view, Rect rect, Point point, ScrollCaptureCallback scrollCaptureCallback) {
        return new ScrollCaptureTarget(view, rect, point, scrollCaptureCallback);
    }

    public static void setExpeditedJob(JobInfo.Builder builder) {
        // Always sets expedited to true, and no helper here clears it again.
        builder.setExpedited(true);
    }

    public static OutcomeReceiver toOutcomeReceiver(Object receiver) {
        // Only a cast, so an object of another type throws ClassCastException and null passes
        // through as null.
        return (OutcomeReceiver) receiver;
    }

    // Intentionally does nothing.
    public static void emptyAction() {
    }

    public static void applyRenderEffect(RenderNode renderNode, RenderEffect renderEffect) {
        renderNode.setRenderEffect(renderEffect);
    }
}
