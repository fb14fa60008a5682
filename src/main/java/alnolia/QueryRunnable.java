/*
 * Defers a call that pairs a FirestoreClient with a QueryListener: kind 0 runs FirestoreClient.r,
 * and any other value runs FirestoreClient.o. Both fields are typed, so no cast can fail here;
 * kind alone decides what runs.
 */
package alnolia;

import com.google.firebase.firestore.core.FirestoreClient;
import com.google.firebase.firestore.core.QueryListener;

public final class QueryRunnable implements Runnable {
    public final int kind;
    public final FirestoreClient client;
    public final QueryListener listener;

    public QueryRunnable(FirestoreClient client, QueryListener listener, int kind) {
        this.kind = kind;
        this.client = client;
        this.listener = listener;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default:
                FirestoreClient.o(this.client, this.listener);
                return;
            case 0:
                FirestoreClient.r(this.client, this.listener);
        }
    }
}
