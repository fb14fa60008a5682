/*
 * A BiFunction used as a completion callback: apply receives a result and a Throwable and forwards
 * them, with the stored object, to one of two FutureKt static methods.
 */
package alnolia;

import java.util.function.BiFunction;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.Job;
import kotlinx.coroutines.future.FutureKt;

public final class FutureCompletionHandler implements BiFunction {
    public final int n;
    public final Object kind;

    public FutureCompletionHandler(final Object kind, final int n) {
        this.n = n;
        this.kind = kind;
    }

    @Override
    public final Object apply( final Object o,  final Object o2) {
        // n selects the target and how kind is cast: 0 treats it as a Function2, any other value
        // as a Job; a mismatch throws ClassCastException.
        switch (this.n) {
            default:
                return FutureKt.b((Job) this.kind, o, (Throwable) o2);
            case 0:
                return FutureKt.a((Function2) this.kind, o, (Throwable) o2);
        }
    }
}
