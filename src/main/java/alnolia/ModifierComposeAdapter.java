/*
 * Captures a state object, a Modifier and two ints so one Function2 can re-run either the
 * home-state or the server-sync composable. invoke casts its arguments to a Composer and an
 * Integer. With kind 0 it treats state as a HomeUiState, and every other kind treats it as a
 * ServerSyncState.
 */
package alnolia;

import com.evreno.vpn.feature.home.HomeScreenKt;
import com.evreno.vpn.feature.home.ServerSyncKt;

public final class ModifierComposeAdapter implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final Object state;
    public final androidx.compose.ui.Modifier modifier;
    public final int changed;
    /**
     * Forwarded as the second stored int, ahead of the Composer; it is separate from the Integer
     * that invoke receives.
     */
    public final int changedFlags;

    public ModifierComposeAdapter(Object state, androidx.compose.ui.Modifier modifier, int changed, int changedFlags, int kind) {
        this.kind = kind;
        this.state = state;
        this.modifier = modifier;
        this.changed = changed;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composer, Object updateFlags) {
        switch (this.kind) {
            case 0:
                return HomeScreenKt.recomposeHomeState((com.evreno.vpn.feature.home.HomeUiState) this.state, this.modifier, this.changed, this.changedFlags, (androidx.compose.runtime.Composer) composer, ((Integer) updateFlags).intValue());
            default:
                return ServerSyncKt.recomposeSyncState((com.evreno.vpn.core.data.ServerSyncState) this.state, this.modifier, this.changed, this.changedFlags, (androidx.compose.runtime.Composer) composer, ((Integer) updateFlags).intValue());
        }
    }
}
