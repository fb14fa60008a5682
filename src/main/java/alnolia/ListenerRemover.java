/*
 * Gives a Firestore snapshot listener a remove handle that can be kept and called later. The
 * constructor stores the event listener, client and query listener. remove passes all three
 * unchanged to DocumentReference.a when kind is 0, and to Query.f for any other kind, so document
 * and query registrations share one class.
 */
package alnolia;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.core.AsyncEventListener;
import com.google.firebase.firestore.core.FirestoreClient;
import com.google.firebase.firestore.core.QueryListener;

public final class ListenerRemover implements ListenerRegistration {
    public final int kind;
    public final AsyncEventListener eventListener;
    public final FirestoreClient firestoreClient;
    public final QueryListener queryListener;

    public ListenerRemover(AsyncEventListener eventListener, FirestoreClient firestoreClient, QueryListener queryListener, int kind) {
        this.kind = kind;
        this.eventListener = eventListener;
        this.firestoreClient = firestoreClient;
        this.queryListener = queryListener;
    }

    @Override
    public final void remove() {
        switch (this.kind) {
            case 0:
                DocumentReference.a(this.eventListener, this.firestoreClient, this.queryListener);
                return;
            default:
                Query.f(this.eventListener, this.firestoreClient, this.queryListener);
                return;
        }
    }
}
