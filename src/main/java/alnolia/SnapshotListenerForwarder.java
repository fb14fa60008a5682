/*
 * Wraps a Firestore EventListener so that each raw ViewSnapshot event is forwarded, together with
 * the wrapped listener and any error, to a static method on DocumentReference or Query. The
 * selector chooses between the two.
 */
package alnolia;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.core.ViewSnapshot;

public final class SnapshotListenerForwarder implements EventListener {
    // Selects which target method onEvent() calls.
    public final int switching_field;
    public final EventListener unused;
    public final Object unused2;

    /**
     * The owning DocumentReference or Query comes first in the parameter list but is stored in
     * unused2, while the listener goes into unused.
     */
    public SnapshotListenerForwarder(Object obj, EventListener eventListener, int i) {
        this.switching_field = i;
        this.unused2 = obj;
        this.unused = eventListener;
    }

    @Override // com.google.firebase.firestore.EventListener
    public final void onEvent(Object obj, FirebaseFirestoreException firebaseFirestoreException) {
        int i = this.switching_field;
        // The cast happens before branching, and a null value passes a cast, so an error event
        // with no snapshot still reaches the target.
        ViewSnapshot viewSnapshot = (ViewSnapshot) obj;
        switch (i) {
            case 0:
                DocumentReference.d((DocumentReference) this.unused2, this.unused, viewSnapshot, firebaseFirestoreException);
                return;
            // Any selector other than 0 treats unused2 as a Query.
            default:
                Query.e((Query) this.unused2, this.unused, viewSnapshot, firebaseFirestoreException);
                return;
        }
    }
}
