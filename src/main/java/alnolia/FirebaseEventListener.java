/*
 * Forwards each Firestore document event, together with its error if there is one, to
 * FirebaseManager.handleSnapshot.
 */
package alnolia;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.melmeza.vpnsdk.util.FirebaseManager;

public final class FirebaseEventListener implements EventListener {

    public FirebaseEventListener() {
    }

    @Override
    public final void onEvent(Object value, FirebaseFirestoreException error) {
        // On error Firestore passes a null snapshot, so the handler must accept a null first
        // argument.
        FirebaseManager.handleSnapshot((DocumentSnapshot) value, error);
    }
}
