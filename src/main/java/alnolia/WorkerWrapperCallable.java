/*
 * Callable that runs one of two static WorkerWrapper helpers on the captured wrapper each time
 * call() runs: b for kind 0 and a for any other kind.
 */
package alnolia;

import androidx.work.impl.WorkerWrapper;

import java.util.concurrent.Callable;

//region SPT


/** Callable that dispatches on {@code kind} to the matching {@link WorkerWrapper} call. */
public final class WorkerWrapperCallable implements Callable {
    public final int kind;
    public final WorkerWrapper wrapper;

    public WorkerWrapperCallable(WorkerWrapper wrapper, int kind) {
        this.kind = kind;
        this.wrapper = wrapper;
    }

    /**
     * Declares no checked exception, narrowing the Callable signature for direct callers.
     */
    @Override
    public final Object call() {
        switch (kind) {
            case 0:
                return WorkerWrapper.b(wrapper);
            default:
                return WorkerWrapper.a(wrapper);
        }
    }
}


//endregion
