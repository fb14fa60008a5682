/*
 * Wraps a no-argument callback and a changed int in a Function2. It re-runs the menu action when
 * kind is 0 and the health-log action for every other kind, passing the Composer and the unboxed
 * flags along.
 */
package alnolia;

import com.evreno.vpn.feature.home.MenuSheetKt;
import com.evreno.vpn.feature.quality.ServerHealthLogScreenKt;

public final class ComposeThunkAdapter implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final kotlin.jvm.functions.Function0 callback;
    public final int changed;

    /**
     * Parameters arrive as changed, kind, callback, an order unlike the fields'; swapping the two
     * ints still compiles but changes the target.
     */
    public ComposeThunkAdapter(int changed, int kind, kotlin.jvm.functions.Function0 callback) {
        this.kind = kind;
        this.callback = callback;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composer, Object changedFlags) {
        switch (this.kind) {
            case 0:
                return MenuSheetKt.recomposeMenuAction(this.callback, this.changed, (androidx.compose.runtime.Composer) composer, ((Integer) changedFlags).intValue());
            default:
                return ServerHealthLogScreenKt.recomposeHealthLogAction(this.callback, this.changed, (androidx.compose.runtime.Composer) composer, ((Integer) changedFlags).intValue());
        }
    }
}
