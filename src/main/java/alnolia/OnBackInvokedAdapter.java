/*
 * Platform back callback that, by kind, forwards a back event to a MaterialBackHandler, passes a
 * Function0 to OnBackPressedDispatcher.Api33Impl.a or runs a plain Runnable.
 */
package alnolia;

import android.window.OnBackInvokedCallback;

import androidx.activity.OnBackPressedDispatcher;

import com.google.android.material.motion.MaterialBackHandler;

import kotlin.jvm.functions.Function0;

public final class OnBackInvokedAdapter implements OnBackInvokedCallback {
    public final int kind;
    public final Object target;

    public OnBackInvokedAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    public final void onBackInvoked() {
        // Kinds 0 and 1 are explicit. Every other kind treats target as a Runnable and runs it
        // directly on the thread that delivers the back event.
        switch (this.kind) {
            case 0:
                ((MaterialBackHandler) this.target).handleBackInvoked();
                return;
            case 1:
                OnBackPressedDispatcher.Api33Impl.a((Function0) this.target);
                return;
            default:
                ((Runnable) this.target).run();
                return;
        }
    }
}
