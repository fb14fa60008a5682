/*
 * Lets one small object stand in for many single-method callback interfaces from billing,
 * accessibility, task, Firestore, animation, canvas and transport libraries. A caller stores a
 * target and a kind. When a library calls one of the interface methods, that method casts target
 * to the type it needs and forwards to a matching helper, passing its own arguments along. Where
 * several targets share an interface method, kind picks among them, and methods with a single
 * target ignore kind.
 */
package alnolia;

import android.animation.Animator;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.view.accessibility.AccessibilityManagerCompat;
import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.lifecycle.viewmodel.compose.SavedStateHandleSaverKt;

import com.evreno.vpn.MainActivity;
import com.evreno.vpn.core.util.InAppUpdateManager;
import com.evreno.vpn.feature.auth.LoginScreenKt;
import com.evreno.vpn.feature.billing.BillingViewModel;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer;
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.material.animation.AnimatableView;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.canvas.CanvasCompat;
import com.google.android.material.carousel.MaskableFrameLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.search.SearchBar;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.core.Transaction;
import com.google.firebase.firestore.local.IndexBackfiller;
import com.google.firebase.firestore.local.LocalStore;
import com.google.firebase.firestore.remote.Datastore;
import com.google.firebase.firestore.util.Supplier;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;

import io.nekohasekai.libbox.Func;

import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;

import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.tasks.TasksKt;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.internal.Util;

// One adapter for many callback interfaces; kind selects the target call where an interface is shared.
public final class CallbackAdapter2 implements ProductDetailsResponseListener, AccessibilityViewCommand, SuccessContinuation,
        Continuation, ActivityResultCallback, OnSuccessListener, Supplier,
        InputConnectionCompat.OnCommitContentListener, Func, CanvasCompat.CanvasOperation, ReadOnlyProperty,
        AccessibilityManagerCompat.TouchExplorationStateChangeListener, AnimatableView.Listener, OnCompleteListener,
        SynchronizationGuard.CriticalSection, EventListener.Factory {
    /**
     * Consulted only in then(Task), onSuccess, onActivityResult, get, run and execute, with values
     * from 3 to 27. In each of those switches, any value not listed takes the default branch.
     */
    public final int kind;
    /**
     * Must have the type the chosen branch casts to, or the call throws ClassCastException; it is
     * never reassigned.
     */
    public final Object target;

    public CallbackAdapter2(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * SuccessContinuation entry: target is always treated as a FetchResponse and is passed with
     * the container to ConfigFetchHandler.b, whose Task is returned unchanged.
     */
    @Override
    public Task then(Object container) {
        return ConfigFetchHandler.b((ConfigFetchHandler.FetchResponse) this.target, (ConfigContainer) container);
    }

    @Override
    public Object then(Task task) throws Exception {
        // Example: kind 4 sends a FirebaseFirestore target to FirebaseFirestore.b. Kind 23 uses
        // the core Transaction class, while the default, for any unlisted kind, uses
        // com.google.firebase.firestore.Transaction, which has the same simple name.
        switch (this.kind) {
            case 3:
                return Datastore.a((Datastore) this.target, task);
            case 4:
                return FirebaseFirestore.b((FirebaseFirestore) this.target, task);
            case 5:
                return FirebaseRemoteConfig.e((Task) this.target, task);
            case 18:
                return Query.c((Query) this.target, task);
            case 23:
                return Transaction.a((Transaction) this.target, task);
            default:
                return com.google.firebase.firestore.Transaction.a((com.google.firebase.firestore.Transaction) this.target, task);
        }
    }

    @Override
    public void onSuccess(Object result) {
        // Kinds 7, 8 and 9 hand the result to the matching InAppUpdateManager callback with the
        // target type cast below. Every other kind treats target as a ScalarFunction1 for
        // LoginScreenKt.invokeScanResult.
        switch (this.kind) {
            case 7:
                InAppUpdateManager.invokeCheckCallback((UpdateAndProfileDispatcher) this.target, result);
                return;
            case 8:
                InAppUpdateManager.invokeStartUpdateCallback((UpdateInsertAction) this.target, result);
                return;
            case 9:
                InAppUpdateManager.invokeOnResumeCallback((IndexedAction) this.target, result);
                return;
            default:
                LoginScreenKt.invokeScanResult((ScalarFunction1) this.target, result);
                return;
        }
    }

    @Override
    public void onActivityResult(Object result) {
        // Kind 6 routes the result to an InAppUpdateManager target, and any other kind expects a
        // MainActivity. Both branches cast result to ActivityResult.
        switch (this.kind) {
            case 6:
                InAppUpdateManager.onUpdateFlowResult((InAppUpdateManager) this.target, (ActivityResult) result);
                return;
            default:
                MainActivity.onActivityResultReceived((MainActivity) this.target, (ActivityResult) result);
                return;
        }
    }

    @Override
    public Object get() {
        // Kind 10 reads through an IndexBackfiller target; every other kind expects a LocalStore.
        switch (this.kind) {
            case 10:
                return IndexBackfiller.a((IndexBackfiller) this.target);
            default:
                return LocalStore.k((LocalStore) this.target);
        }
    }

    @Override
    public boolean onCommitContent(InputContentInfoCompat contentInfo, int flags, Bundle options) {
        // The target must be a View; the commit arguments pass through and the helper's boolean is
        // the commit result.
        return InputConnectionCompat.a((View) this.target, contentInfo, flags, options);
    }

    /**
     * Func entry: cancels the stored CancellationSignal regardless of kind.
     */
    @Override
    public void invoke() {
        ((CancellationSignal) this.target).cancel();
    }

    @Override
    public void onComplete(Task task) {
        TasksKt.a((CompletableDeferred) this.target, task);
    }

    @Override
    public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult productDetailsResult) {
        BillingViewModel.onProductOffersQueried((BillingViewModel) this.target, billingResult, productDetailsResult);
    }

    /**
     * Starting the same Animator again whenever the view reports its animation ended makes the
     * animation repeat while this listener is attached.
     */
    @Override
    public void onAnimationEnd() {
        ((Animator) this.target).start();
    }

    @Override
    public boolean perform(View view, AccessibilityViewCommand.CommandArguments arguments) {
        return BottomSheetDragHandleView.a((BottomSheetDragHandleView) this.target, view, arguments);
    }

    @Override
    public void onTouchExplorationStateChanged(boolean enabled) {
        SearchBar.a((SearchBar) this.target, enabled);
    }

    @Override
    public void run(Canvas canvas) {
        // Kind 16 draws through a MaskableFrameLayout target; any other kind expects a
        // NavigationView.
        switch (this.kind) {
            case 16:
                MaskableFrameLayout.b((MaskableFrameLayout) this.target, canvas);
                return;
            default:
                NavigationView.a((NavigationView) this.target, canvas);
                return;
        }
    }

    @Override
    public EventListener create(Call call) {
        // One factory holds one EventListener, and each new Call obtains its listener by passing
        // that stored listener and the call to Util.a.
        return Util.a((EventListener) this.target, call);
    }

    @Override
    public Object execute() {
        // Runs as the guard's critical section. Kind 25 cleans the EventStore, 26 loads client
        // metrics, 27 goes to Uploader.c, and anything else goes to WorkInitializer.a. The
        // returned value becomes the section's result.
        switch (this.kind) {
            case 25:
                return ((EventStore) this.target).cleanUp();
            case 26:
                return ((ClientHealthMetricsStore) this.target).loadClientMetrics();
            case 27:
                return Uploader.c((Uploader) this.target);
            default:
                return WorkInitializer.a((WorkInitializer) this.target);
        }
    }

    @Override
    public Object getValue(Object thisRef, KProperty property) {
        // Each property read passes the stored target, the owner and the KProperty to
        // SavedStateHandleSaverKt.d; nothing is cached here.
        return SavedStateHandleSaverKt.d(this.target, thisRef, property);
    }
}
