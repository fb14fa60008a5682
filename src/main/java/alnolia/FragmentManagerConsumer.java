/*
 * Consumer bound to a FragmentManager that routes each received value to one of four static
 * FragmentManager handlers by kind. The value is first cast to the type that handler takes.
 */
package alnolia;

import android.content.res.Configuration;

import androidx.core.app.MultiWindowModeChangedInfo;
import androidx.core.app.PictureInPictureModeChangedInfo;
import androidx.core.util.Consumer;
import androidx.fragment.app.FragmentManager;

public final class FragmentManagerConsumer implements Consumer {
    public final int kind;
    public final FragmentManager manager;

    public FragmentManagerConsumer(FragmentManager manager, int kind) {
        this.kind = kind;
        this.manager = manager;
    }

    @Override // androidx.core.util.Consumer
    public final void accept(Object value) {
        // Kind 0 expects a Configuration, 1 an Integer, 2 a MultiWindowModeChangedInfo and any
        // other kind a PictureInPictureModeChangedInfo. The cast runs before the handler, so a
        // mismatched value throws ClassCastException.
        switch (this.kind) {
            case 0:
                FragmentManager.e(this.manager, (Configuration) value);
                return;
            case 1:
                FragmentManager.a(this.manager, (Integer) value);
                return;
            case 2:
                FragmentManager.d(this.manager, (MultiWindowModeChangedInfo) value);
                return;
            default:
                FragmentManager.c(this.manager, (PictureInPictureModeChangedInfo) value);
                return;
        }
    }
}
