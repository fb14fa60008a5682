/*
 * Bundles two captured objects and a kind code into one object that implements many callback
 * interfaces from Play Billing, Play services Tasks, Firestore, Remote Config, Firebase Messaging,
 * WorkManager and the datatransport uploader. Each interface method casts first and second to the
 * types its branch needs, then forwards them with the callback's own argument to a static helper.
 * Only interfaces with several branches read kind; the rest ignore it. Each instance must
 * therefore be built with the kind and argument types that match the one interface through which
 * it will be called.
 */
package alnolia;

import android.content.Intent;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.WorkerKt;

import com.evreno.vpn.MainActivity;
import com.evreno.vpn.core.util.InAppUpdateManager;
import com.evreno.vpn.core.util.UpdateUiState;
import com.evreno.vpn.feature.billing.BillingViewModel;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.firestore.AggregateQuery;
import com.google.firebase.firestore.bundle.BundleMetadata;
import com.google.firebase.firestore.core.Transaction;
import com.google.firebase.firestore.core.TransactionRunner;
import com.google.firebase.firestore.local.LocalStore;
import com.google.firebase.firestore.local.LruGarbageCollector;
import com.google.firebase.firestore.model.mutation.MutationBatchResult;
import com.google.firebase.firestore.remote.Datastore;
import com.google.firebase.firestore.remote.GrpcCallProvider;
import com.google.firebase.firestore.util.Supplier;
import com.google.firebase.messaging.EnhancedIntentService;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.google.firebase.remoteconfig.internal.ConfigRealtimeHttpClient;

import io.grpc.MethodDescriptor;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class CallbackDispatcher implements Continuation, AcknowledgePurchaseResponseListener, PurchasesResponseListener, OnCompleteListener, OnFailureListener, Supplier, SynchronizationGuard.CriticalSection, CallbackToFutureAdapter.Resolver {
  // Selects which captured call each callback forwards to.
  public final int kind;
  /**
   * Leading object for the forwarded call; its type depends on the interface and kind, for example
   * a LocalStore for every Supplier branch or an Uploader for the critical section.
   */
  public final Object first;
  /**
   * Extra captured argument passed after first; a mismatched type shows up as ClassCastException
   * only when the callback fires, not at construction.
   */
  public final Object second;

  public CallbackDispatcher(Object obj, Object obj2, int kind) {
    this.kind = kind;
    this.first = obj;
    this.second = obj2;
  }

  @Override // androidx.concurrent.futures.CallbackToFutureAdapter.Resolver
  public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
    // Ignores kind; first must be the Executor and second the Function0, both passed with the
    // completer to WorkerKt.c.
    return WorkerKt.c((Executor) this.first, (Function0) this.second, completer);
  }

  @Override // com.google.android.datatransport.runtime.synchronization.SynchronizationGuard.CriticalSection
  public Object execute() {
    // Only kind 17 passes an Iterable to Uploader.e; any other kind is expected to carry a HashMap
    // for Uploader.h.
    switch (this.kind) {
      case 17:
        Uploader uploader = (Uploader) this.first;
        Iterable iterable = (Iterable) this.second;
        return Uploader.e(uploader, iterable);
      default:
        Uploader uploader2 = (Uploader) this.first;
        HashMap hashMap = (HashMap) this.second;
        return Uploader.h(uploader2, hashMap);
    }
  }

  @Override // com.google.firebase.firestore.util.Supplier
  public Object get() {
    // Kinds 10, 11 and 12 pass a String, a MutationBatchResult and an LruGarbageCollector; every
    // other kind treats second as BundleMetadata for LocalStore.f.
    switch (this.kind) {
      case 10:
        LocalStore localStore = (LocalStore) this.first;
        String str = (String) this.second;
        return LocalStore.m(localStore, str);
      case 11:
        LocalStore localStore2 = (LocalStore) this.first;
        MutationBatchResult mutationBatchResult = (MutationBatchResult) this.second;
        return LocalStore.l(localStore2, mutationBatchResult);
      case 12:
        LocalStore localStore3 = (LocalStore) this.first;
        LruGarbageCollector lruGarbageCollector = (LruGarbageCollector) this.second;
        return LocalStore.s(localStore3, lruGarbageCollector);
      default:
        LocalStore localStore4 = (LocalStore) this.first;
        BundleMetadata bundleMetadata = (BundleMetadata) this.second;
        return LocalStore.f(localStore4, bundleMetadata);
    }
  }

  @Override // com.android.billingclient.api.AcknowledgePurchaseResponseListener
  public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
    // Ignores kind; first is the BillingViewModel and second the Purchase whose acknowledgement
    // result is forwarded.
    BillingViewModel.onPurchaseAcknowledged((BillingViewModel) this.first, (Purchase) this.second, billingResult);
  }

  @Override // com.google.android.gms.tasks.OnCompleteListener
  public void onComplete(Task task) {
    // Kind 7 feeds EnhancedIntentService, 14 the activity's remote-config completion, and 15
    // passes a second Task to TransactionRunner.c; any other kind treats second as a Transaction
    // for TransactionRunner.a.
    switch (this.kind) {
      case 7:
        EnhancedIntentService enhancedIntentService = (EnhancedIntentService) this.first;
        Intent intent = (Intent) this.second;
        EnhancedIntentService.b(enhancedIntentService, intent, task);
        return;
      case 14:
        MainActivity mainActivity = (MainActivity) this.first;
        FirebaseRemoteConfig firebaseRemoteConfig = (FirebaseRemoteConfig) this.second;
        MainActivity.onRemoteConfigComplete(mainActivity, firebaseRemoteConfig, task);
        return;
      case 15:
        TransactionRunner transactionRunner = (TransactionRunner) this.first;
        Task task2 = (Task) this.second;
        TransactionRunner.c(transactionRunner, task2, task);
        return;
      default:
        TransactionRunner transactionRunner2 = (TransactionRunner) this.first;
        Transaction transaction = (Transaction) this.second;
        TransactionRunner.a(transactionRunner2, transaction, task);
        return;
    }
  }

  @Override // com.google.android.gms.tasks.OnFailureListener
  public void onFailure(Exception exc) {
    // Ignores kind; first must be the InAppUpdateManager and second an UpdateUiState.Available,
    // forwarded together with the failure.
    InAppUpdateManager.onUpdateFailure((InAppUpdateManager) this.first, (UpdateUiState.Available) this.second, exc);
  }

  @Override // com.android.billingclient.api.PurchasesResponseListener
  public void onQueryPurchasesResponse(BillingResult billingResult, List list) {
    // Here first is the Function1 and second the BillingViewModel, the reverse of the
    // acknowledgement listener's order, so construction arguments must follow this order.
    BillingViewModel.onPurchasesQueried((Function1) this.first, (BillingViewModel) this.second, billingResult, list);
  }

  @Override // com.google.android.gms.tasks.Continuation
  public Object then(Task task) throws Exception {
    // Kinds 0 and 3 to 6 have their own branches; any other kind, including 1 and 2, goes to
    // GrpcCallProvider.f with a MethodDescriptor. An exception from a helper fails the task that
    // the continuation produces.
    switch (this.kind) {
      case 0:
        AggregateQuery aggregateQuery = (AggregateQuery) this.first;
        TaskCompletionSource taskCompletionSource = (TaskCompletionSource) this.second;
        return AggregateQuery.a(aggregateQuery, taskCompletionSource, task);
      case 3:
        ConfigFetchHandler configFetchHandler = (ConfigFetchHandler) this.first;
        Date date = (Date) this.second;
        return ConfigFetchHandler.c(configFetchHandler, date, task);
      case 4:
        ConfigFetchHandler configFetchHandler2 = (ConfigFetchHandler) this.first;
        HashMap hashMap = (HashMap) this.second;
        return ConfigFetchHandler.d(configFetchHandler2, hashMap, task);
      case 5:
        ConfigRealtimeHttpClient configRealtimeHttpClient = (ConfigRealtimeHttpClient) this.first;
        Task task2 = (Task) this.second;
        return ConfigRealtimeHttpClient.a(configRealtimeHttpClient, task2, task);
      case 6:
        Datastore datastore = (Datastore) this.first;
        HashMap hashMap2 = (HashMap) this.second;
        return Datastore.b(datastore, hashMap2, task);
      default:
        GrpcCallProvider grpcCallProvider = (GrpcCallProvider) this.first;
        MethodDescriptor methodDescriptor = (MethodDescriptor) this.second;
        return GrpcCallProvider.f(grpcCallProvider, methodDescriptor, task);
    }
  }
}
