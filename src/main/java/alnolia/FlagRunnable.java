/*
 * Runnable that carries a target object and a boolean and, when run, passes both to one of two
 * static methods chosen by kind.
 */
package alnolia;

import android.view.View;

import com.google.android.material.internal.ViewUtils;
import com.google.firebase.firestore.core.FirestoreClient;

public final class FlagRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final boolean flag;

    public FlagRunnable(int kind, Object target, boolean flag) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Only kind 0 goes to FirestoreClient. Any other kind treats target as a View, so the
        // target type must match the kind or the cast throws.
        switch (this.kind) {
            case 0:
                FirestoreClient.l((FirestoreClient) this.target, this.flag);
                return;
            default:
                ViewUtils.a((View) this.target, this.flag);
                return;
        }
    }
}
