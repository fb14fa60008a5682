/*
 * Consumer bound to a FragmentActivity that forwards each received value to one of two static
 * FragmentActivity handlers chosen by kind.
 */
package alnolia;

import android.content.Intent;
import android.content.res.Configuration;

import androidx.core.util.Consumer;
import androidx.fragment.app.FragmentActivity;

public final class FragmentActivityConsumer implements Consumer {
    public final int kind;
    public final FragmentActivity activity;

    public FragmentActivityConsumer(FragmentActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // androidx.core.util.Consumer
    public final void accept(Object value) {
        // Kind 0 expects a Configuration and any other kind an Intent. The value is cast before
        // the call, so a mismatched value throws ClassCastException.
        switch (this.kind) {
            case 0:
                FragmentActivity.h(this.activity, (Configuration) value);
                return;
            default:
                FragmentActivity.j(this.activity, (Intent) value);
                return;
        }
    }
}
