/*
 * Runs one deferred FirebaseMessaging call on whatever thread executes it. Kind 0 leaves the
 * switch and reaches FirebaseMessaging.c, while every other kind runs FirebaseMessaging.i and
 * returns.
 */
package alnolia;

import com.google.firebase.messaging.FirebaseMessaging;

public final class MessagingTaskRunner implements Runnable {
    public final int kind;
    public final FirebaseMessaging messaging;

    public MessagingTaskRunner(FirebaseMessaging messaging, int n) {
        this.kind = n;
        this.messaging = messaging;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default: {
                FirebaseMessaging.i(this.messaging);
                return;
            }
            case 0: 
        }
        FirebaseMessaging.c(this.messaging);
    }
}
