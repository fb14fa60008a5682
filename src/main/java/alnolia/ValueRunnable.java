/*
 * Pairs a target with an int and, when run, passes both to one of three unrelated static handlers
 * chosen by kind.
 */
package alnolia;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.firebase.firestore.local.LocalStore;

public final class ValueRunnable implements Runnable {
    public final Object target;
    public final int value;
    public final int kind;

    public ValueRunnable(Object target, int value, int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        // The target must match the kind: 0 needs a LocalStore, 1 a font callback and anything
        // else a side sheet behavior. A mismatch throws ClassCastException only when run.
        switch (kind) {
            case 0:
                LocalStore.b((LocalStore) target, value);
                break;
            case 1:
                ResourcesCompat.FontCallback.b((ResourcesCompat.FontCallback) target, value);
                break;
            default:
                SideSheetBehavior.b((SideSheetBehavior) target, value);
                break;
        }
    }
}
