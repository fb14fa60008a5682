/*
 * Turns the registration of a Firestore snapshot listener into a function of a FirestoreClient.
 * apply() receives the client and forwards it last, after the captured target, listen options,
 * async listener and Activity. The target is a static method on DocumentReference or on the public
 * Query class, chosen by the selector.
 */
package alnolia;

import android.app.Activity;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.core.AsyncEventListener;
import com.google.firebase.firestore.core.EventManager;
import com.google.firebase.firestore.core.FirestoreClient;
import com.google.firebase.firestore.core.Query;
import com.google.firebase.firestore.util.Function;

public final class ListenerRegistrar implements Function {
    /**
     * For selector 0 this must be a core Query, which is a different class from the public Query
     * the default branch casts it to.
     */
    public final Object target;
    // Selects which registration method apply() calls.
    public final int switching_field;
    public final EventManager.ListenOptions unused;
    public final AsyncEventListener unused2;
    public final Activity unused3;

    @Override // com.google.firebase.firestore.util.Function
    public final Object apply(Object obj) {
        FirestoreClient firestoreClient = (FirestoreClient) obj;
        int i = this.switching_field;
        AsyncEventListener asyncEventListener = this.unused2;
        switch (i) {
            case 0:
                // Both branches pass the same values in the same order, and only the target method
                // and the cast applied to target differ.
                return DocumentReference.c((Query) this.target, this.unused, asyncEventListener, this.unused3, firestoreClient);
            default:
                return com.google.firebase.firestore.Query.a((com.google.firebase.firestore.Query) this.target, this.unused, asyncEventListener, this.unused3, firestoreClient);
        }
    }

    /**
     * The selector comes last. Because target's required type depends on it, a mismatch surfaces
     * as ClassCastException only when apply() runs.
     */
    public ListenerRegistrar(Object obj, EventManager.ListenOptions listenOptions, AsyncEventListener asyncEventListener, Activity activity, int i) {
        this.switching_field = i;
        this.target = obj;
        this.unused = listenOptions;
        this.unused2 = asyncEventListener;
        this.unused3 = activity;
    }
}
