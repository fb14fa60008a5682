/*
 * Packs many different deferred actions into one Runnable class. The constructor captures a target
 * and a kind number, and run() picks one call by that number and passes the target to it. Nothing
 * happens at construction; the action runs each time run() is called, so posting the same instance
 * twice performs it twice. Each kind must be paired with a target of the matching runtime type,
 * because run() casts without checking. A mismatch throws ClassCastException when the task
 * executes, not when it is created.
 */
package alnolia;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.activity.ComponentActivity;
import androidx.activity.ComponentDialog;
import androidx.activity.FullyDrawnReporter;
import androidx.compose.material.ripple.RippleHostView;
import androidx.compose.ui.contentcapture.AndroidContentCaptureManager;
import androidx.compose.ui.platform.AndroidComposeView;
import androidx.compose.ui.platform.AndroidComposeViewAccessibilityDelegateCompat;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.room.RoomTrackingLiveData;
import androidx.room.RoomTrackingLiveData$observer$1;
import androidx.work.ListenableFutureKt;

import com.evreno.vpn.feature.support.SupportChatActivity$createWebView$1$5$onCreateWindow$1;
import com.lornenex.singbox.SingBoxCore;
import com.lornenex.singbox.SingBoxStrategy;
import com.lornenex.singbox.bg.ServiceBinder;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.datepicker.DateSelector;
import com.google.android.material.motion.MaterialBackOrchestrator;
import com.google.android.material.search.SearchBar;
import com.google.android.material.timepicker.MaterialTimePicker;
import com.google.common.util.concurrent.ClosingFuture;
import com.google.common.util.concurrent.Futures;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.local.IndexBackfiller;
import com.google.firebase.firestore.local.LruGarbageCollector;
import com.google.firebase.firestore.local.SQLiteOverlayMigrationManager;
import com.google.firebase.firestore.util.AsyncQueue;
import com.google.firebase.installations.FirebaseInstallations;

import java.io.Closeable;
import java.util.concurrent.ScheduledFuture;

import kotlinx.coroutines.Job;

//region SPT


/** Runnable that dispatches on {@code kind} to the matching action on the captured target. */
public final class RunnableDispatcher implements Runnable {
    /**
     * Selects the action; values 0 to 28 each have a case, and any other value, negative ones
     * included, takes the default branch.
     */
    public final int kind;
    /**
     * Shared by every case and cast per kind. For kind 5 it is a Throwable, for 15 a
     * ScheduledFuture and for 17 a coroutine Job, not an owner object.
     */
    public final Object target;

    /**
     * Target comes before kind here, the reverse of DeferredInvoker's constructor order.
     */
    public RunnableDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override public final void run() {
        switch (kind) {
            case 0:
                ActivityCompat.a((Activity) target);
                return;
            // Kind 1 detaches a Firestore listener by calling remove() on its registration
            // directly, not through a static helper.
            case 1:
                ((ListenerRegistration) target).remove();
                return;
            case 2:
                AndroidComposeView.b((AndroidComposeView) target);
                return;
            case 3:
                AndroidComposeViewAccessibilityDelegateCompat.c((AndroidComposeViewAccessibilityDelegateCompat) target);
                return;
            case 4:
                AndroidContentCaptureManager.a((AndroidContentCaptureManager) target);
                return;
            case 5:
                AsyncQueue.f((Throwable) target);
                return;
            case 6:
                AsyncQueue.DelayedTask.a((AsyncQueue.DelayedTask) target);
                return;
            case 7:
                // Kinds 7 and 12 take a plain View and an EditText rather than an owning object.
                BottomAppBar.a((View) target);
                return;
            case 8:
                CarouselLayoutManager.a((CarouselLayoutManager) target);
                return;
            case 9:
                ClosingFuture.a((Closeable) target);
                return;
            case 10:
                ComponentActivity.c((ComponentActivity) target);
                return;
            case 11:
                ComponentDialog.a((ComponentDialog) target);
                return;
            case 12:
                DateSelector.a((EditText) target);
                return;
            case 13:
                FirebaseInstallations.d((FirebaseInstallations) target);
                return;
            case 14:
                FullyDrawnReporter.a((FullyDrawnReporter) target);
                return;
            case 15:
                Futures.b((ScheduledFuture) target);
                return;
            case 16:
                IndexBackfiller.Scheduler.a((IndexBackfiller.Scheduler) target);
                return;
            case 17:
                ListenableFutureKt.e((Job) target);
                return;
            case 18:
                LruGarbageCollector.GCScheduler.a((LruGarbageCollector.GCScheduler) target);
                return;
            case 19:
                MaterialTimePicker.a((MaterialTimePicker) target);
                return;
            // Kind 20 is an instance call on the orchestrator itself.
            case 20:
                ((MaterialBackOrchestrator) target).startListeningForBackCallbacksWithPriorityOverlay();
                return;
            case 21:
                ProcessLifecycleOwner.a((ProcessLifecycleOwner) target);
                return;
            case 22:
                RippleHostView.a((RippleHostView) target);
                return;
            case 23:
                RoomTrackingLiveData$observer$1.a((RoomTrackingLiveData) target);
                return;
            case 24:
                SQLiteOverlayMigrationManager.a((SQLiteOverlayMigrationManager) target);
                return;
            case 25:
                SearchBar.b((SearchBar) target);
                return;
            case 26:
                ServiceBinder.runBinderTask((ServiceBinder) target);
                return;
            case 27:
                SingBoxCore.runCoreTask((SingBoxCore) target);
                return;
            case 28:
                SingBoxStrategy.runStrategyTask((SingBoxStrategy) target);
                return;
            // Every unmatched kind lands here, so a wrong kind number fails the WebView cast
            // unless the target happens to be a WebView.
            default:
                SupportChatActivity$createWebView$1$5$onCreateWindow$1.runWebViewTask((WebView) target);
        }
    }
}


//endregion
