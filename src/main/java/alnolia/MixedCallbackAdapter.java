/*
 * Implements many single-method callback interfaces in one class, and each method forwards its
 * argument to a fixed helper or library call. The kind field is set once and is read only by the
 * methods that switch on it; the rest ignore it. The numbering differs per method, such as 1 to 2
 * for invoke, 7 to 9 for extract and 25 to 26 for isIncluded, and every other value falls to each
 * default.
 */
package alnolia;

import android.content.Context;
import android.text.Editable;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.compose.ui.geometry.Rect;
import androidx.compose.ui.graphics.colorspace.ColorSpaces;
import androidx.compose.ui.graphics.colorspace.DoubleFunction;
import androidx.compose.ui.graphics.colorspace.Rgb;
import androidx.compose.ui.text.TextInclusionStrategy;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.room.support.AutoCloser;
import androidx.work.ListenableWorker;

import com.evreno.vpn.MainActivity;
import com.evreno.vpn.core.util.InAppUpdateManager;
import com.evreno.vpn.feature.support.SupportChatActivity;
import com.google.android.datatransport.Transformer;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.material.carousel.MaskableFrameLayout;
import com.google.android.material.shape.CornerSize;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRegistrarProcessor;
import com.google.firebase.database.collection.ImmutableSortedMap;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.auth.FirebaseAppCheckTokenProvider;
import com.google.firebase.firestore.core.FirestoreClient;
import com.google.firebase.firestore.core.Transaction;
import com.google.firebase.firestore.util.Listener;
import com.google.firebase.messaging.FcmBroadcastProcessor;
import com.google.firebase.messaging.reporting.MessagingClientEventExtension;
import com.google.firebase.platforminfo.LibraryVersionComponent;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;

import io.grpc.ClientCall;

import java.util.List;

public final class MixedCallbackAdapter implements AutoCloser.Watch, DoubleFunction, ComponentRegistrarProcessor, Continuation, LibraryVersionComponent.VersionExtractor, SuccessContinuation, OnSuccessListener, Listener, ImmutableSortedMap.Builder.KeyTranslator, OnFailureListener, CallbackToFutureAdapter.Resolver, ActivityResultCallback, ShapeAppearanceModel.CornerSizeUnaryOperator, Transformer, OnApplyWindowInsetsListener, TextInclusionStrategy, TextInputLayout.LengthCounter {
    /**
     * The same value is read by extract, invoke, isIncluded and both then methods, so one number
     * selects a different branch in each of them.
     */
    public final int kind;

    public MixedCallbackAdapter(int kind) {
        this.kind = kind;
    }

    @Override // com.google.android.material.shape.ShapeAppearanceModel.CornerSizeUnaryOperator
    public final CornerSize apply(CornerSize cornerSize) {
        // Ignores kind and returns whatever MaskableFrameLayout.a produces for the given corner
        // size.
        return MaskableFrameLayout.a(cornerSize);
    }

    @Override // androidx.concurrent.futures.CallbackToFutureAdapter.Resolver
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        return ListenableWorker.a(completer);
    }

    @Override // com.google.android.material.textfield.TextInputLayout.LengthCounter
    public final int countLength(Editable editable) {
        // TextInputLayout uses the returned number for its character counter. The count comes from
        // TextInputLayout.b, whatever kind is.
        return TextInputLayout.b(editable);
    }

    @Override // com.google.firebase.platforminfo.LibraryVersionComponent.VersionExtractor
    public final String extract(Object value) {
        // The value is cast to Context before the switch, so a non-Context argument fails for
        // every kind. Kinds 7, 8 and 9 pick c, b and d, and anything else, for example 10, falls
        // back to a.
        int i = this.kind;
        Context context = (Context) value;
        switch (i) {
            case 7:
                return FirebaseCommonRegistrar.c(context);
            case 8:
                return FirebaseCommonRegistrar.b(context);
            case 9:
                return FirebaseCommonRegistrar.d(context);
            default:
                return FirebaseCommonRegistrar.a(context);
        }
    }

    @Override // androidx.room.support.AutoCloser.Watch
    public final long getMillis() {
        // Ignores kind, and the time AutoCloser reads through this watch comes from AutoCloser.a.
        return AutoCloser.a();
    }

    @Override // androidx.compose.ui.graphics.colorspace.DoubleFunction
    public final double invoke(double d) {
        // Kinds 1 and 2 pick ColorSpaces.a and b, and any other kind, including 0, applies Rgb.h
        // to the input.
        switch (this.kind) {
            case 1:
                return ColorSpaces.a(d);
            case 2:
                return ColorSpaces.b(d);
            default:
                return Rgb.h(d);
        }
    }

    @Override // androidx.compose.ui.text.TextInclusionStrategy
    public final boolean isIncluded(Rect rect, Rect otherRect) {
        // Kind 25 picks c, 26 picks a and every other kind picks b. Both rectangles are passed on
        // in the same order.
        switch (this.kind) {
            case 25:
                return TextInclusionStrategy.Companion.c(rect, otherRect);
            case 26:
                return TextInclusionStrategy.Companion.a(rect, otherRect);
            default:
                return TextInclusionStrategy.Companion.b(rect, otherRect);
        }
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object result) {
        // Casts the untyped activity result to Boolean before forwarding, so a result of another
        // type throws ClassCastException.
        MainActivity.onPermissionResult((Boolean) result);
    }

    @Override // androidx.core.view.OnApplyWindowInsetsListener
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        // The insets returned by SupportChatActivity.applyWindowInsets are the ones handed back to
        // the view system.
        return SupportChatActivity.applyWindowInsets(view, windowInsetsCompat);
    }

    @Override // com.google.android.gms.tasks.OnFailureListener
    public final void onFailure(Exception exception) {
        InAppUpdateManager.onUpdateFailure(exception);
    }

    /**
     * The success result is taken to be a gRPC ClientCall and half-closed, which signals that no
     * more messages will be sent on it.
     */
    @Override // com.google.android.gms.tasks.OnSuccessListener
    public final void onSuccess(Object result) {
        ((ClientCall) result).halfClose();
    }

    @Override // com.google.firebase.firestore.util.Listener
    public final void onValue(Object value) {
        // Casts each emitted value to String before passing it to FirestoreClient.m.
        FirestoreClient.m((String) value);
    }

    @Override // com.google.firebase.components.ComponentRegistrarProcessor
    public final List processRegistrar(ComponentRegistrar componentRegistrar) {
        // Returns the registrar's component list unchanged, without filtering, whatever kind is.
        return componentRegistrar.getComponents();
    }

    @Override // com.google.android.gms.tasks.SuccessContinuation
    public final Task then(Object result) {
        // Kind 11 and the default both expect a FetchResponse, while kind 12 expects a
        // ConfigContainer, so the result type must match the kind or the cast throws.
        switch (this.kind) {
            case 11:
                return FirebaseRemoteConfig.g((ConfigFetchHandler.FetchResponse) result);
            case 12:
                return FirebaseRemoteConfig.d((ConfigContainer) result);
            default:
                return FirebaseRemoteConfig.f((ConfigFetchHandler.FetchResponse) result);
        }
    }

    @Override // com.google.firebase.database.collection.ImmutableSortedMap.Builder.KeyTranslator
    public final Object translate(Object key) {
        return ImmutableSortedMap.Builder.a(key);
    }

    @Override // com.google.android.datatransport.Transformer
    public final Object apply(Object input) {
        // Serializes the event extension to bytes for transport, and the input must be a
        // MessagingClientEventExtension.
        return ((MessagingClientEventExtension) input).toByteArray();
    }

    @Override // com.google.android.gms.tasks.Continuation
    public final Object then(Task task) throws FirebaseFirestoreException {
        // Kinds 4, 5, 6 and 15 each choose a helper, and all other values, such as 16, go to
        // Transaction.b. An exception thrown here makes the continuation's task fail.
        switch (this.kind) {
            case 4:
                return FcmBroadcastProcessor.d(task);
            case 5:
                return FcmBroadcastProcessor.c(task);
            case 6:
                return FirebaseAppCheckTokenProvider.c(task);
            case 15:
                return FirestoreClient.h(task);
            default:
                return Transaction.b(task);
        }
    }
}
