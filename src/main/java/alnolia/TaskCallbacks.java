/*
 * Wraps one TaskCompletionSource and exposes it through three Task callback interfaces. A failure
 * goes to FirestoreClient.f, and a successful result, which must be a Map, goes to
 * FirestoreClient.d. A completed task is handed to AsyncQueue.g, and all three paths share the
 * same source.
 */
package alnolia;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.firestore.core.FirestoreClient;
import com.google.firebase.firestore.util.AsyncQueue;

import java.util.Map;

public final class TaskCallbacks implements Continuation, OnSuccessListener, OnFailureListener {
    public final TaskCompletionSource source;

    public TaskCallbacks(TaskCompletionSource source) {
        this.source = source;
    }

    @Override
    public void onFailure(Exception exception) {
        FirestoreClient.f(this.source, exception);
    }

    @Override
    public void onSuccess(Object object) {
        Map map = (Map) object;
        FirestoreClient.d(this.source, map);
    }

    @Override
    public Object then(Task task) {
        return AsyncQueue.g(this.source, task);
    }
}
