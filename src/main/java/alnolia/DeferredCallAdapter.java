/*
 * Packs an owner, an argument and an extra object into a Function0 so a call can run later with no
 * parameters. invoke casts the three objects to the types the chosen kind needs and returns
 * whatever that target returns. The targets are theme application, a Room connection-manager
 * helper, login submission and a WorkManager progress update. Nothing is checked ahead of time, so
 * a mismatch between kind and the stored types appears as ClassCastException only when invoke
 * runs.
 */
package alnolia;

import androidx.room.BaseRoomConnectionManager;
import androidx.work.impl.utils.WorkProgressUpdater;

import com.evreno.vpn.AceplusAppKt;
import com.evreno.vpn.feature.auth.LoginScreenKt;

public final class DeferredCallAdapter implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final Object owner;
    public final Object argument;
    public final Object extra;

    /**
     * Parameter order is owner, kind, argument, extra, with kind second, unlike the field order.
     */
    public DeferredCallAdapter(Object owner, int kind, Object argument, Object extra) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
        this.extra = extra;
    }

    @Override
    public final Object invoke() {
        // Example: kind 2 needs owner to be a FocusManager, argument a Function1 and extra a
        // MutableState. Kind 3 and any unlisted value go to the progress update.
        switch (this.kind) {
            case 0:
                android.content.Context ctx = (android.content.Context) this.owner;
                androidx.compose.runtime.State lightTheme = (androidx.compose.runtime.State) this.argument;
                androidx.compose.runtime.State forceLightNav = (androidx.compose.runtime.State) this.extra;
                return AceplusAppKt.applyThemeState(ctx, lightTheme, forceLightNav);
            case 1:
                androidx.room.BaseRoomConnectionManager connectionManager = (androidx.room.BaseRoomConnectionManager) this.owner;
                androidx.room.BaseRoomConnectionManager.DriverWrapper wrapper = (androidx.room.BaseRoomConnectionManager.DriverWrapper) this.argument;
                String table = (String) this.extra;
                return BaseRoomConnectionManager.DriverWrapper.a(connectionManager, wrapper, table);
            case 2:
                androidx.compose.ui.focus.FocusManager fm = (androidx.compose.ui.focus.FocusManager) this.owner;
                kotlin.jvm.functions.Function1 callback = (kotlin.jvm.functions.Function1) this.argument;
                androidx.compose.runtime.MutableState authBusy = (androidx.compose.runtime.MutableState) this.extra;
                return LoginScreenKt.onLoginSubmit(fm, callback, authBusy);
            default:
                androidx.work.impl.utils.WorkProgressUpdater updater = (androidx.work.impl.utils.WorkProgressUpdater) this.owner;
                java.util.UUID id = (java.util.UUID) this.argument;
                androidx.work.Data progress = (androidx.work.Data) this.extra;
                return WorkProgressUpdater.a(updater, id, progress);
        }
    }
}
