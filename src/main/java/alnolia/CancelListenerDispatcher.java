/*
 * Bridges a platform CancellationSignal to a Compose object. When the signal is cancelled, the
 * stored target is cast by kind and handed to the matching static handler.
 */
package alnolia;

import android.os.CancellationSignal;

import androidx.compose.foundation.text.input.internal.HandwritingGestureApi34;
import androidx.compose.foundation.text.input.internal.TransformedTextFieldState;
import androidx.compose.foundation.text.selection.TextFieldSelectionManager;
import androidx.compose.ui.scrollcapture.ComposeScrollCaptureCallback_androidKt;

import kotlinx.coroutines.Job;

public final class CancelListenerDispatcher implements CancellationSignal.OnCancelListener {
    public final int kind;
    /**
     * Kind 0 needs a coroutine Job, kind 1 a TextFieldSelectionManager and any other value a
     * TransformedTextFieldState. The cast happens only when cancellation fires.
     */
    public final Object target;

    public CancelListenerDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCancel() {
        // This runs on the thread that calls cancel. If the signal was already cancelled when the
        // listener was set, it runs at once during registration instead.
        switch (this.kind) {
            case 0: {
                ComposeScrollCaptureCallback_androidKt.a((Job)this.target);
                break;
            }
            case 1: {
                HandwritingGestureApi34.a((TextFieldSelectionManager)this.target);
                break;
            }
            default: {
                HandwritingGestureApi34.b((TransformedTextFieldState)this.target);
            }
        }
    }
}
