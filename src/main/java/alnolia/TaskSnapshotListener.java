/*
 * Forwards a Firestore snapshot event, together with two TaskCompletionSources and the requested
 * Source, to a static method on DocumentReference or Query. This routes the listener's result to
 * code that holds the completion sources. Selector 0 expects a DocumentSnapshot and any other
 * selector a QuerySnapshot.
 */
package alnolia;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.Source;

public final class TaskSnapshotListener implements EventListener {
    // Selects which target method onEvent() calls.
    public final int switching_field;
    public final TaskCompletionSource unused;
    public final TaskCompletionSource unused2;
    public final Source unused3;

    @Override // com.google.firebase.firestore.EventListener
    public final void onEvent(Object obj, FirebaseFirestoreException firebaseFirestoreException) {
        int i = this.switching_field;
        TaskCompletionSource taskCompletionSource = this.unused2;
        // The completion sources are passed on as unused first, then unused2, which matches the
        // constructor's first and second parameters.
        TaskCompletionSource taskCompletionSource2 = this.unused;
        Source source = this.unused3;
        switch (i) {
            case 0:
                // The event value is cast inside each branch, and a null cast succeeds, so a null
                // snapshot on an error event reaches the target together with the exception.
                DocumentReference.i(taskCompletionSource2, taskCompletionSource, source, (DocumentSnapshot) obj, firebaseFirestoreException);
                return;
            default:
                Query.d(taskCompletionSource2, taskCompletionSource, source, (QuerySnapshot) obj, firebaseFirestoreException);
                return;
        }
    }

    /**
     * Both completion sources have the same type, so giving them in the wrong order still compiles
     * but changes which one the target receives first.
     */
    public TaskSnapshotListener(TaskCompletionSource taskCompletionSource, TaskCompletionSource taskCompletionSource2, Source source, int i) {
        this.switching_field = i;
        this.unused = taskCompletionSource;
        this.unused2 = taskCompletionSource2;
        this.unused3 = source;
    }
}
