/*
 * Runs one of three static operations on a LocalStore when executed, chosen by kind.
 */
package alnolia;

import com.google.firebase.firestore.local.LocalStore;

public final class LocalStoreTask implements Runnable {
    public final LocalStore localStore;
    public final int kind;

    public LocalStoreTask(LocalStore localStore, int kind) {
        this.kind = kind;
        this.localStore = localStore;
    }

    @Override
    public final void run() {
        // Only 0 and 1 are matched; any other kind, negatives included, runs the third operation.
        switch (kind) {
            case 0:
                LocalStore.e(localStore);
                break;
            case 1:
                LocalStore.o(localStore);
                break;
            default:
                LocalStore.r(localStore);
                break;
        }
    }
}
