/*
 * Holds work until a FirestoreClient is available. apply receives the client and passes it,
 * together with the two stored objects, to a static helper chosen by kind.
 */
package alnolia;

import android.app.Activity;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.TransactionOptions;
import com.google.firebase.firestore.core.AsyncEventListener;
import com.google.firebase.firestore.core.FirestoreClient;
import com.google.firebase.firestore.util.Function;

public final class FirestoreClientFunction implements Function {
    public final Object target;
    public final Object argument;
    public final int kind;

    public FirestoreClientFunction(Object target, Object argument, int kind2) {
        this.kind = kind2;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final Object apply(Object obj) {
        // Kind 0 pairs TransactionOptions with a TransactionApplier from this package, so the
        // applier reaches the helper along with the client. Other kinds pair an event listener
        // with an Activity.
        switch (kind) {
            case 0:
                return FirebaseFirestore.e((TransactionOptions) target, (TransactionApplier) argument, (FirestoreClient) obj);
            default:
                return FirebaseFirestore.g((AsyncEventListener) target, (Activity) argument, (FirestoreClient) obj);
        }
    }
}
