/*
 * When run, hands a shared AtomicBoolean to one of two static handlers, picking the handler by
 * kind.
 */
package alnolia;

import androidx.work.ListenableFutureKt;
import androidx.work.WorkerKt;

import java.util.concurrent.atomic.AtomicBoolean;

public final class CancelFlagRunnable implements Runnable
{
    public final int kind;
    public final AtomicBoolean atomicBoolean;

    public CancelFlagRunnable(AtomicBoolean atomicBoolean, int kind)
    {
        this.kind = kind;
        this.atomicBoolean = atomicBoolean;
    }

    @Override
    public final void run()
    {
        // Kind 0 goes to the future helper; every other value goes to the worker helper.
        switch (kind)
        {
        case 0:
            ListenableFutureKt.c(atomicBoolean);
            break;
        default:
            WorkerKt.b(atomicBoolean);
        }
    }
}
