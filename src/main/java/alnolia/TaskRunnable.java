/*
 * Defers a fixed three-argument static call until run() is invoked, so one Runnable class can
 * serve many call sites. The constructor stores a target and two arguments in untyped fields, and
 * run() casts them to the types the selected branch expects. The same three fields are reused by
 * every branch, so what they hold depends entirely on kind. If kind and the stored objects do not
 * match, the error shows up only at run time, as a ClassCastException.
 */
package alnolia;

import android.content.Intent;

import androidx.work.WorkerParameters;
import androidx.work.impl.Processor;
import androidx.work.impl.StartStopToken;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkLauncherImpl;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkerWrapper;
import androidx.work.impl.utils.CancelWorkRunnable;

import com.google.android.gms.common.util.BiConsumer;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.LoadBundleTask;
import com.google.firebase.firestore.bundle.BundleReader;
import com.google.firebase.firestore.core.AsyncEventListener;
import com.google.firebase.firestore.core.FirestoreClient;
import com.google.firebase.firestore.util.AsyncQueue;
import com.google.firebase.messaging.EnhancedIntentService;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigGetParameterHandler;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Semaphore;

// Runs one of several three-argument callbacks, chosen by kind.
public final class TaskRunnable implements Runnable {
    /**
     * Selects which static call run() makes; 0 to 9 each have a branch, and any other value,
     * including negatives, reaches the WorkLauncherImpl branch.
     */
    public final int kind;
    public final Object target;
    public final Object first;
    public final Object second;

    /**
     * Parameter order differs from field order: target comes first and kind second.
     */
    public TaskRunnable(Object target, int kind, Object first, Object second) {
        this.kind = kind;
        this.target = target;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        // Every case returns at once, so exactly one call is made per run; default only catches
        // values outside 0 to 9, wherever it sits. For example, kind 3 calls CancelWorkRunnable.a
        // with target as a WorkDatabase, first as a String and second as a WorkManagerImpl.
        switch (this.kind) {
            case 6:
                FirestoreClient.c((FirestoreClient) this.target, (BundleReader) this.first, (LoadBundleTask) this.second);
                return;
            case 8:
                FirestoreClient.i((FirestoreClient) this.target, (String) this.first, (TaskCompletionSource) this.second);
                return;
            case 0:
                // first is passed without a cast, so this branch accepts a value of any type in
                // that slot.
                AsyncEventListener.a((AsyncEventListener) this.target, this.first, (FirebaseFirestoreException) this.second);
                return;
            case 7:
                FirestoreClient.e((FirestoreClient) this.target, (List) this.first, (TaskCompletionSource) this.second);
                return;
            default:
                WorkLauncherImpl.a((WorkLauncherImpl) this.target, (StartStopToken) this.first, (WorkerParameters.RuntimeExtras) this.second);
                return;
            case 2:
                // Here target is the Callable itself rather than an owning object; first and
                // second are passed with it as its Executor and TaskCompletionSource.
                AsyncQueue.c((Callable) this.target, (Executor) this.first, (TaskCompletionSource) this.second);
                return;
            case 3:
                CancelWorkRunnable.a((WorkDatabase) this.target, (String) this.first, (WorkManagerImpl) this.second);
                return;
            case 9:
                Processor.c((Processor) this.target, (ListenableFuture) this.first, (WorkerWrapper) this.second);
                return;
            case 1:
                // first must be a Throwable array, the only array-typed argument among the
                // branches.
                AsyncQueue.b((Runnable) this.target, (Throwable[]) this.first, (Semaphore) this.second);
                return;
            case 4:
                ConfigGetParameterHandler.a((BiConsumer) this.target, (String) this.first, (ConfigContainer) this.second);
                return;
            case 5:
                EnhancedIntentService.a((EnhancedIntentService) this.target, (Intent) this.first, (TaskCompletionSource) this.second);
                return;
        }
    }
}
