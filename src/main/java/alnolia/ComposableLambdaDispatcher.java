/*
 * Captures the arguments of one composable call so Compose can re-run it during recomposition.
 * Invoke receives the Composer and an int, then forwards both plus the captured values to a login,
 * server sync or menu sheet recompose function chosen by kind.
 */
package alnolia;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import com.evreno.vpn.feature.auth.LoginScreenKt;
import com.evreno.vpn.feature.home.MenuSheetKt;
import com.evreno.vpn.feature.home.ServerSyncKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ComposableLambdaDispatcher implements Function2 {
    public final int kind;
    public final boolean flag;
    public final Function0 callback;

    /**
     * Typed Object because it holds a Modifier for kinds 0 and 1 but the Function1 change handler
     * for kind 2.
     */
    public final Object modifier;
    public final int count;
    public final int flags;

    /**
     * The kind should be 0 or 1 here. Any other value routes to the menu branch, which casts this
     * Modifier to Function1.
     */
    public ComposableLambdaDispatcher(boolean flag, Function0 callback, Modifier modifier, int count, int flags, int kind) {
        this.kind = kind;
        this.flag = flag;
        this.callback = callback;
        this.modifier = modifier;
        this.count = count;
        this.flags = flags;
    }

    /**
     * Fixes kind to 2 and stores onChange in the modifier field; the default branch casts it back
     * to Function1.
     */
    public ComposableLambdaDispatcher(boolean flag, Function1 onChange, Function0 callback, int count, int flags) {
        this.kind = 2; // Set the kind for the menu sheet row
        this.flag = flag;
        this.modifier = onChange;
        this.callback = callback;
        this.count = count;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer)p1;
                // The second argument arrives boxed. It must be a non-null Integer, since unboxing
                // null would throw.
                int n = (Integer)p2;
                return LoginScreenKt.recomposeConnectButton(this.flag, this.callback, (Modifier)this.modifier, this.count, this.flags, composer, n);
            }
            case 1: {
                Composer composer = (Composer)p1;
                int n = (Integer)p2;
                return ServerSyncKt.recomposeRefreshButton(this.flag, this.callback, (Modifier)this.modifier, this.count, this.flags, composer, n);
            }
            default: {
                Composer composer = (Composer)p1;
                int n = (Integer)p2;
                return MenuSheetKt.recomposeServerQualityRow(this.flag, (Function1)this.modifier, this.callback, this.count, this.flags, composer, n);
            }
        }
    }
}
