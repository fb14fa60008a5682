/*
 * Wraps one target object and an integer kind so that a single Callable class can stand for
 * several different deferred calls. call() switches on kind, casts target to the type that branch
 * expects and returns that call's result. Both fields are final and set only in the constructor,
 * so the branch is fixed for the life of the instance.
 */
package alnolia;

import androidx.work.impl.utils.IdGenerator;

import com.google.common.util.concurrent.Callables;
import com.google.firebase.firestore.remote.GrpcCallProvider;
import com.google.firebase.firestore.util.AsyncQueue;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.installations.FirebaseInstallationsException;
import com.google.firebase.remoteconfig.RemoteConfigComponent;
import com.google.firebase.remoteconfig.internal.ConfigStorageClient;

import java.io.IOException;
import java.util.concurrent.Callable;

public final class CallableDispatcher implements Callable {
    public final int kind;
    public final Object target;

    /**
     * The caller must pair kind with a target of the matching type, because nothing checks the
     * pairing until call() casts.
     */
    public CallableDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() throws FirebaseInstallationsException, IOException {
        // Kinds 0 to 5 each name one call. Every other value reaches getDefault, and the cast
        // there throws ClassCastException if target is not a RemoteConfigComponent.
        switch (this.kind) {
            case 0:
                return AsyncQueue.d((Runnable) this.target);
            case 1:
                return Callables.d(this.target);
            case 2:
                return ((ConfigStorageClient) this.target).read();
            case 3:
                return FirebaseInstallations.a((FirebaseInstallations) this.target);
            case 4:
                return GrpcCallProvider.g((GrpcCallProvider) this.target);
            case 5:
                return IdGenerator.b((IdGenerator) this.target);
            default:
                return ((RemoteConfigComponent) this.target).getDefault();
        }
    }
}
