/*
 * Defers a call on a LocalStore with a list of items until run. Kind 0 selects LocalStore.c and
 * any other kind selects LocalStore.p.
 */
package alnolia;

import com.google.firebase.firestore.local.LocalStore;

import java.util.List;

public final class StoreTaskRunner implements Runnable {
    public final int kind;
    public final LocalStore store;
    /**
     * Raw List whose reference is handed over as is; the element type it must hold is set by
     * whichever LocalStore method the kind selects.
     */
    public final List items;

    public StoreTaskRunner(LocalStore store, List items, int kind) {
        this.kind = kind;
        this.store = store;
        this.items = items;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                LocalStore.c(this.store, this.items);
                break;
            }
            default: {
                LocalStore.p(this.store, this.items);
            }
        }
    }
}
