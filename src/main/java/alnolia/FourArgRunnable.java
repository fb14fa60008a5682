/*
 * Delays one of two five-argument static calls until run() is invoked. The target and four
 * arguments are kept in untyped fields, and each branch casts them to its own types. kind 0
 * forwards to FirestoreClient.t, and every other value goes to OperationKt.b. The stored objects
 * must match the chosen branch, otherwise run() throws ClassCastException.
 */
package alnolia;

import android.content.Context;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.lifecycle.MutableLiveData;
import androidx.work.OperationKt;
import androidx.work.Tracer;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.firestore.core.ComponentProvider;
import com.google.firebase.firestore.core.FirestoreClient;
import com.google.firebase.firestore.remote.GrpcMetadataProvider;

import kotlin.jvm.functions.Function0;

public final class FourArgRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    /**
     * kind is the last parameter here, while the three-argument runnable takes it second.
     */
    public FourArgRunnable(Object target, Object first, Object second, Object third, Object fourth, int kind) {
        this.kind = kind;
        this.target = target;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            // Catches every kind except 0; kind 1 and kind 5, for example, both call OperationKt.b
            // with target as a Tracer and fourth as a CallbackToFutureAdapter.Completer.
            default:
                OperationKt.b((Tracer) this.target, (String) this.first, (Function0) this.second, (MutableLiveData) this.third, (CallbackToFutureAdapter.Completer) this.fourth);
                return;
            case 0:
                FirestoreClient.t((FirestoreClient) this.target, (TaskCompletionSource) this.first, (Context) this.second, (ComponentProvider) this.third, (GrpcMetadataProvider) this.fourth);
                return;
        }
    }
}
