/*
 * Wraps a WorkManager DelayMetCommandHandler in a Runnable. When run, it calls the handler class's
 * static a for mode 0, or b for any other mode, passing the captured handler.
 */
package alnolia;

import androidx.work.impl.background.systemalarm.DelayMetCommandHandler;

public final class DelayMetRunnable implements Runnable {
    public final int mode;
    public final DelayMetCommandHandler handler;

    public DelayMetRunnable(DelayMetCommandHandler delayMetCommandHandler, int i) {
        this.mode = i;
        this.handler = delayMetCommandHandler;
    }

    public final void run() {
        switch (this.mode) {
            case 0:
                DelayMetCommandHandler.a(this.handler);
                return;
            default:
                DelayMetCommandHandler.b(this.handler);
                return;
        }
    }
}
