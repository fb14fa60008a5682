/*
 * Curries one captured boolean into a single-argument function. The kind decides whether the
 * argument is treated as VpnSettings, a SupportSQLiteDatabase or a DrawScope, and which static
 * function receives the flag and argument.
 */
package alnolia;

import androidx.compose.ui.graphics.drawscope.DrawScope;
import androidx.room.support.AutoClosingRoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.evreno.vpn.AppViewModel;
import com.evreno.vpn.core.data.VpnSettings;
import com.evreno.vpn.feature.home.MenuSheetKt;

import kotlin.jvm.functions.Function1;

public final class FunctionDispatcher implements Function1 {
    public final int kind;
    public final boolean flag;

    public FunctionDispatcher(boolean flag, int kind) {
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (this.kind) {
            case 0: {
                return AppViewModel.withAutoConnect(this.flag, (VpnSettings)p1);
            }
            case 1: {
                SupportSQLiteDatabase db = (SupportSQLiteDatabase)p1;
                // The flag always comes first and the database second, matching the parameter
                // order of the static helper.
                return AutoClosingRoomOpenHelper.AutoClosingSupportSQLiteDatabase.i(this.flag, db);
            }
            // Kinds other than 0 and 1 all land here, so p1 must then be a DrawScope.
            default: {
                DrawScope scope = (DrawScope)p1;
                return MenuSheetKt.drawMenuRow(this.flag, scope);
            }
        }
    }
}
