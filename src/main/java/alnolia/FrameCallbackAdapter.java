/*
 * Bridges Choreographer frame callbacks to two targets. In mode 0 the stored object must be a
 * CancellableContinuation and goes to HandlerDispatcherKt.a. In any other mode it must be a
 * Runnable and goes to TextInputServiceAndroid_androidKt.a.
 */
package alnolia;

import android.view.Choreographer;

import androidx.compose.ui.text.input.TextInputServiceAndroid_androidKt;

import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.android.HandlerDispatcherKt;

public final class FrameCallbackAdapter implements Choreographer.FrameCallback {
    public final int mode;
    public final Object target;

    public FrameCallbackAdapter(Object obj, int i) {
        this.mode = i;
        this.target = obj;
    }

    /**
     * j is Choreographer's frame time in nanoseconds, forwarded unchanged in both branches.
     */
    public final void doFrame(long j) {
        switch (this.mode) {
            case 0:
                HandlerDispatcherKt.a((CancellableContinuation) this.target, j);
                return;
            default:
                TextInputServiceAndroid_androidKt.a((Runnable) this.target, j);
                return;
        }
    }
}
