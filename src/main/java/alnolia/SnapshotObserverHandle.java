/*
 * Serves as an observer handle whose dispose passes the stored function to one of two snapshot
 * companion methods, chosen by kind.
 */
package alnolia;

import androidx.compose.runtime.snapshots.ObserverHandle;
import androidx.compose.runtime.snapshots.Snapshot;

import kotlin.Function;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SnapshotObserverHandle implements ObserverHandle {
    public final Function function;
    public final int kind;

    public SnapshotObserverHandle(Function function, int kind) {
        this.kind = kind;
        this.function = function;
    }

    @Override
    public final void dispose() {
        // Kind 0 expects a two-argument function and any other kind a one-argument function. A
        // function of the wrong arity fails its cast at dispose time, not at construction.
        switch (kind) {
            case 0:
                ((Snapshot.Companion) null).b((Function2) function);
                break;
            default:
                ((Snapshot.Companion) null).a((Function1) function);
                break;
        }
    }
}
