/*
 * Adapts a captured List to Firestore's util Function over FirestoreClient, so one of
 * DocumentReference's static e, f or g runs with that list once a client is supplied.
 */
package alnolia;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.core.FirestoreClient;
import com.google.firebase.firestore.util.Function;

import java.util.List;

public final class DocumentRefFunction implements Function {
    public final int mode;
    public final List list;

    public DocumentRefFunction(List list, int i) {
        this.mode = i;
        this.list = list;
    }

    public final Object apply(Object obj) {
        // Mode 0 picks e, 1 picks f and any other value picks g; the same list reference is passed
        // on every call.
        switch (this.mode) {
            case 0:
                return DocumentReference.e(this.list, (FirestoreClient) obj);
            case 1:
                return DocumentReference.f(this.list, (FirestoreClient) obj);
            default:
                return DocumentReference.g(this.list, (FirestoreClient) obj);
        }
    }
}
