/*
 * Pairs a FirestoreClient with an EventListener so one client call can run later. Kind 0 reaches
 * FirestoreClient.n after the switch, and any other kind runs FirestoreClient.v and returns.
 */
package alnolia;

import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.core.FirestoreClient;

public final class FirestoreListenerRunner implements Runnable {
    public final int kind;
    public final FirestoreClient client;
    /**
     * Raw EventListener; its event type is fixed by whichever client method the kind selects.
     */
    public final EventListener listener;

    public FirestoreListenerRunner(FirestoreClient firestoreClient, EventListener eventListener, int n) {
        this.kind = n;
        this.client = firestoreClient;
        this.listener = eventListener;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default: {
                FirestoreClient.v(this.client, this.listener);
                return;
            }
            case 0: 
        }
        FirestoreClient.n(this.client, this.listener);
    }
}
