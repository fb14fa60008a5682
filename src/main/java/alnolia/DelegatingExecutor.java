/*
 * Routes execute() to one of four places chosen by kind. kind 2 posts the runnable to a Handler's
 * message queue. Kinds 0 and 1 hand it to static helpers of Guava's AbstractExecutionThreadService
 * and AbstractIdleService. Any other kind passes it, with a Choreographer, to
 * TextInputServiceAndroid_androidKt.b.
 */
package alnolia;

import android.os.Handler;
import android.view.Choreographer;

import androidx.compose.ui.text.input.TextInputServiceAndroid_androidKt;

import com.google.common.util.concurrent.AbstractExecutionThreadService;
import com.google.common.util.concurrent.AbstractIdleService;

import java.util.concurrent.Executor;

public final class DelegatingExecutor implements Executor {
    public final int kind;
    public final Object target;

    public DelegatingExecutor(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public final void execute(Runnable object) {
        Runnable runnable = object;
        switch (this.kind) {
            // The boolean returned by Handler.post is not checked, so execute() returns normally
            // whether or not the runnable was queued.
            case 2:
                ((Handler) this.target).post(runnable);
                return;
            case 0:
                AbstractExecutionThreadService.a((AbstractExecutionThreadService) this.target, runnable);
                return;
            case 1:
                AbstractIdleService.a((AbstractIdleService) this.target, runnable);
                return;
            default:
                TextInputServiceAndroid_androidKt.b((Choreographer) this.target, runnable);
        }
    }
}
