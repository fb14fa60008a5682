/*
 * Wraps a no-argument function as a Runnable so it can be posted. run passes the function to one
 * of two static helpers chosen by kind.
 */
package alnolia;

import androidx.compose.ui.viewinterop.AndroidViewHolder;
import androidx.core.view.ViewKt;

import kotlin.jvm.functions.Function0;

public final class DeferredAction implements Runnable {
    public final int kind;
    public final Function0 action;

    public DeferredAction(Function0 action, int kind) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final void run() {
        // Kind 0 goes to the view holder helper; all other values go to the view extension helper.
        switch (kind) {
            case 0:
                AndroidViewHolder.a(action);
                break;
            default:
                ViewKt.a(action);
                break;
        }
    }
}
