/*
 * Runnable holding one untyped target and a kind. run() casts the target to the type its branch
 * expects and passes it to a static method, so one class can serve as the deferred action for
 * several unrelated components.
 */
package alnolia;

import androidx.compose.ui.text.input.TextInputServiceAndroid;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.firestore.core.TransactionRunner;
import com.google.firebase.firestore.util.Util;

public final class ObjectRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public ObjectRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The cast happens only when the Runnable executes, so a target whose type does not fit
        // its kind fails then, not when it is built. Kind 3 expects the target itself to be a
        // RuntimeException, and every kind above 3 goes to WorkInitializer.
        switch (this.kind) {
            case 0:
                TextInputLayout.a((TextInputLayout) this.target);
                return;
            case 1:
                TextInputServiceAndroid.a((TextInputServiceAndroid) this.target);
                return;
            case 2:
                TransactionRunner.b((TransactionRunner) this.target);
                return;
            case 3:
                Util.d((RuntimeException) this.target);
                return;
            default:
                WorkInitializer.b((WorkInitializer) this.target);
                return;
        }
    }
}
