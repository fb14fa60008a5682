/*
 * Holds an owner and three untyped values that serve two roles. As a Supplier, get() reads owner
 * as a LocalStore and the values as a HashSet, a List and a Timestamp, then passes them to
 * LocalStore.d. As a Listener, onValue() reads owner as a FirestoreClient and the values as an
 * AtomicBoolean, a TaskCompletionSource and an AsyncQueue. It passes these to FirestoreClient.a
 * along with the delivered User.
 */
package alnolia;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.auth.User;
import com.google.firebase.firestore.core.FirestoreClient;
import com.google.firebase.firestore.local.LocalStore;
import com.google.firebase.firestore.util.AsyncQueue;
import com.google.firebase.firestore.util.Listener;
import com.google.firebase.firestore.util.Supplier;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class StoreListener implements Listener, Supplier {
    public final Object owner;
    /**
     * Typed Serializable so that both roles fit, since HashSet and AtomicBoolean each implement
     * it.
     */
    public final Serializable flags;
    public final Object source;
    public final Object extra;

    public StoreListener(Object owner, Serializable flags, Object source, Object extra) {
        this.owner = owner;
        this.flags = flags;
        this.source = source;
        this.extra = extra;
    }

    @Override
    public Object get() {
        HashSet values = (HashSet) this.flags;
        List extras = (List) this.source;
        Timestamp value = (Timestamp) this.extra;
        return LocalStore.d((LocalStore) this.owner, values, extras, value);
    }

    @Override
    public void onValue(Object object) {
        // The delivered value is cast to User and goes last, after the three captured values.
        User user = (User) object;
        AtomicBoolean flag = (AtomicBoolean) this.flags;
        TaskCompletionSource source = (TaskCompletionSource) this.source;
        AsyncQueue queue = (AsyncQueue) this.extra;
        FirestoreClient.a((FirestoreClient) this.owner, flag, source, queue, user);
    }
}
