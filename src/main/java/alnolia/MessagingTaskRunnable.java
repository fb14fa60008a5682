/*
 * When executed, runs one of three messaging routines with a TaskCompletionSource, so the routine
 * can report its outcome to whoever holds the matching Task.
 */
package alnolia;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.FirebaseMessaging;

public final class MessagingTaskRunnable implements Runnable {
    public final FirebaseMessaging messaging;
    public final TaskCompletionSource completionSource;
    public final int kind;

    public MessagingTaskRunnable(FirebaseMessaging firebaseMessaging, TaskCompletionSource taskCompletionSource, int kind) {
        this.kind = kind;
        this.messaging = firebaseMessaging;
        this.completionSource = taskCompletionSource;
    }

    @Override
    public final void run() {
        // Kinds 0 and 1 are matched, and any other value runs the third routine. A completion
        // source completes only once: setResult after that throws, while trySetResult returns
        // false.
        switch (kind) {
            case 0:
                FirebaseMessaging.o(messaging, completionSource);
                break;
            case 1:
                FirebaseMessaging.e(messaging, completionSource);
                break;
            default:
                FirebaseMessaging.f(messaging, completionSource);
                break;
        }
    }
}
