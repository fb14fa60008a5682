/*
 * Implements eight callback interfaces, from Play Billing, Play services Tasks, Firestore, Remote
 * Config, Datatransport and AndroidX, in one class. One object type can therefore carry up to
 * three captured values and a selector to whichever API calls it back. Each interface method casts
 * the captured values to its target's parameter types and forwards them, followed by the arguments
 * the callback itself receives. Methods with two possible targets use the selector to choose.
 * Methods with one target ignore it, so which one runs depends only on which interface the caller
 * uses.
 */
package alnolia;

import android.app.Activity;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.os.CancellationSignal;
import androidx.transition.FragmentTransitionSupport;
import androidx.transition.Transition;
import androidx.work.ListenableFutureKt;

import com.evreno.vpn.feature.billing.BillingViewModel;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.database.collection.ImmutableSortedMap;
import com.google.firebase.firestore.local.LocalStore;
import com.google.firebase.firestore.local.TargetData;
import com.google.firebase.firestore.model.SnapshotVersion;
import com.google.firebase.firestore.remote.FirestoreChannel;
import com.google.firebase.firestore.remote.RemoteEvent;
import com.google.firebase.firestore.util.Supplier;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigRealtimeHttpClient;
import com.google.firebase.remoteconfig.internal.rollouts.RolloutsStateSubscriptionsHandler;
import com.google.firebase.remoteconfig.interop.rollouts.RolloutsStateSubscriber;

import java.util.concurrent.Executor;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineStart;

public final class CallbackAdapter implements ProductDetailsResponseListener, Continuation, SynchronizationGuard.CriticalSection, OnCompleteListener, CancellationSignal.OnCancelListener, CallbackToFutureAdapter.Resolver, Supplier, OnSuccessListener {
    // Selects which target method the callbacks forward to.
    public final int switching_field;
    public final Object unused;
    public final Object unused2;
    /**
     * The three captured values are stored by position, and each callback reads and casts them in
     * its own order. A value of the wrong type therefore surfaces as ClassCastException only when
     * that callback fires.
     */
    public final Object unused3;

    @Override // com.google.android.gms.tasks.Continuation
    public final Object then(Task task) {
        // Selector 1 goes to ConfigRealtimeHttpClient. Every other value goes to
        // FirebaseRemoteConfig, which receives both captured Tasks followed by the completed one.
        switch (this.switching_field) {
            case 1:
                Object obj = this.unused3;
                return ConfigRealtimeHttpClient.b((ConfigRealtimeHttpClient) this.unused, (Task) this.unused2, (Task) obj, task);
            default:
                Object obj2 = this.unused3;
                return FirebaseRemoteConfig.i((FirebaseRemoteConfig) this.unused, (Task) this.unused2, (Task) obj2, task);
        }
    }

    @Override // com.google.android.gms.tasks.OnCompleteListener
    public final void onComplete(Task task) {
        // Selector 4 sends a TaskCompletionSource to FirestoreChannel.b. Any other selector treats
        // the second captured value as a StreamingListener for FirestoreChannel.a.
        switch (this.switching_field) {
            case 4:
                Object obj = this.unused3;
                FirestoreChannel.b((FirestoreChannel) this.unused, (TaskCompletionSource) this.unused2, obj, task);
                return;
            default:
                Object obj2 = this.unused3;
                FirestoreChannel.a((FirestoreChannel) this.unused, (FirestoreChannel.StreamingListener) this.unused2, obj2, task);
                return;
        }
    }

    @Override // com.google.android.gms.tasks.OnSuccessListener
    public final void onSuccess(Object obj) {
        // The success value is cast to ConfigContainer before it is forwarded, and the selector is
        // not consulted.
        ConfigContainer configContainer = (ConfigContainer) obj;
        RolloutsStateSubscriptionsHandler.a((RolloutsStateSubscriptionsHandler) this.unused, (Task) this.unused2, (RolloutsStateSubscriber) this.unused3, configContainer);
    }

    @Override // com.android.billingclient.api.ProductDetailsResponseListener
    public final void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult queryProductDetailsResult) {
        // The argument order is the captured view model, Activity and String, followed by the two
        // values the billing client delivers.
        Object obj = this.unused2;
        BillingViewModel.onPurchaseDetailsQueried((BillingViewModel) this.unused, (Activity) obj, (String) this.unused3, billingResult, queryProductDetailsResult);
    }

    @Override // androidx.concurrent.futures.CallbackToFutureAdapter.Resolver
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        // Selector 7 is what the three-argument constructor sets, and it takes the Executor path.
        // Any other selector expects a CoroutineContext, a CoroutineStart and a Function2 in the
        // three slots.
        switch (this.switching_field) {
            case 7:
                Object obj = this.unused2;
                return ListenableFutureKt.d((Executor) this.unused, (String) this.unused3, (Function0) obj, completer);
            default:
                Object obj2 = this.unused2;
                return ListenableFutureKt.b((CoroutineContext) this.unused, (CoroutineStart) obj2, (Function2) this.unused3, completer);
        }
    }

    @Override // androidx.core.os.CancellationSignal.OnCancelListener
    public final void onCancel() {
        Object obj = this.unused2;
        // The Transition sits in the second slot, between the two Runnables held in the first and
        // third.
        FragmentTransitionSupport.a((Runnable) this.unused, (Transition) obj, (Runnable) this.unused3);
    }

    @Override // com.google.android.datatransport.runtime.synchronization.SynchronizationGuard.CriticalSection
    public final Object execute() {
        // Runs as a SynchronizationGuard critical section and forwards the scheduler, the
        // transport context and the event.
        return DefaultScheduler.a((DefaultScheduler) this.unused, (TransportContext) this.unused2, (EventInternal) this.unused3);
    }

    @Override // com.google.firebase.firestore.util.Supplier
    public final Object get() {
        // Selector 9 forwards a RemoteEvent and a SnapshotVersion. Any other selector expects an
        // ImmutableSortedMap and a TargetData instead.
        switch (this.switching_field) {
            case 9:
                Object obj = this.unused2;
                return LocalStore.g((LocalStore) this.unused, (RemoteEvent) obj, (SnapshotVersion) this.unused3);
            default:
                Object obj2 = this.unused2;
                return LocalStore.j((LocalStore) this.unused, (ImmutableSortedMap) obj2, (TargetData) this.unused3);
        }
    }

    /**
     * In this general constructor the selector is the second parameter, placed between the first
     * and second captured values.
     */
    public CallbackAdapter(Object obj, int i, Object obj2, Object obj3) {
        this.switching_field = i;
        this.unused = obj;
        this.unused2 = obj2;
        this.unused3 = obj3;
    }

    /**
     * Fixes the selector at 7 so attachCompleter takes the Executor branch. The String goes into
     * the third slot and the Function0 into the second, which is the order that branch reads them
     * back.
     */
    public CallbackAdapter(Executor executor, String str, Function0 function0) {
        this.switching_field = 7;
        this.unused = executor;
        this.unused3 = str;
        this.unused2 = function0;
    }
}
