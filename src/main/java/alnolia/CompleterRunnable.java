/*
 * When run, carries a shared AtomicBoolean, a future completer and a block to one of two static
 * routines, choosing the routine by kind.
 */
package alnolia;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.ListenableFutureKt;
import androidx.work.WorkerKt;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.functions.Function0;

public final class CompleterRunnable implements Runnable
{

    public final int kind;
    public final AtomicBoolean atomicBoolean;
    /**
     * For a completer, the first call to set, setException or setCancelled wins; later calls
     * return false.
     */
    public final CallbackToFutureAdapter.Completer completer;
    public final Function0 block;

    public CompleterRunnable(AtomicBoolean atomicBoolean, CallbackToFutureAdapter.Completer completer, Function0 block, int kind)
    {
        this.kind = kind;
        this.atomicBoolean = atomicBoolean;
        this.completer = completer;
        this.block = block;
    }

    @Override
    public final void run()
    {
        // Kind 0 uses the future helper and any other value the worker helper. Both receive the
        // same three objects in the same order.
        switch (kind)
        {
        case 0:
            ListenableFutureKt.a(atomicBoolean, completer, block);
            break;
        default:
            WorkerKt.a(atomicBoolean, completer, block);
        }
    }
}
