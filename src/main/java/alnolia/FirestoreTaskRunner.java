/*
 * Defers one FirestoreClient call until run, picked by kind: 0 calls x, 1 calls y, 2 calls p and
 * any other value calls j.
 */
package alnolia;

import com.google.firebase.firestore.core.FirestoreClient;

public final class FirestoreTaskRunner implements Runnable {
    public final int kind;
    public final FirestoreClient client;

    public FirestoreTaskRunner(FirestoreClient firestoreClient, int n) {
        this.kind = n;
        this.client = firestoreClient;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                FirestoreClient.x(this.client);
                break;
            }
            case 1: {
                FirestoreClient.y(this.client);
                break;
            }
            case 2: {
                FirestoreClient.p(this.client);
                break;
            }
            // Negative kinds and anything above 2 land here.
            default: {
                FirestoreClient.j(this.client);
            }
        }
    }
}
