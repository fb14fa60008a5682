package alnolia;

import android.net.Network;

import androidx.compose.animation.AnimatedContentTransitionScope;
import androidx.compose.ui.graphics.drawscope.DrawScope;
import androidx.compose.ui.semantics.SemanticsPropertyReceiver;
import androidx.room.support.AutoClosingRoomOpenHelper;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.evreno.vpn.AceplusAppKt;
import com.evreno.vpn.core.data.AppScreen;
import com.evreno.vpn.feature.account.AccountViewModel;
import com.evreno.vpn.feature.auth.LoginScreenKt;
import com.evreno.vpn.feature.home.MenuSheetKt;
import com.lornenex.singbox.bg.DefaultNetworkMonitor;
import com.lornenex.singbox.database.preference.KeyValueEntity_Dao_Impl;
import com.melmeza.vpnsdk.model.CountryServerGroup;
import com.melmeza.vpnsdk.model.VpnServer;
import com.melmeza.vpnsdk.util.DataSource;

import kotlin.jvm.functions.Function1;
import kotlin.time.InstantKt;

/**
 * Packs thirty stateless one-argument callbacks into a single Function1, chosen by the mode int
 * passed to the constructor. Each case casts the argument to the type its target expects and
 * returns that target's result. The targets cover screen transitions and keys, key selectors on
 * VpnServer and CountryServerGroup, network handling, Room access, Character helpers and menu
 * drawing.
 */
public final class AppSelectorFunction implements Function1 {
    /**
     * Fixed at construction; 0 to 28 each pick one target, and every other value uses the default
     * drawing branch.
     */
    public final int mode;

    public AppSelectorFunction(int i) {
        this.mode = i;
    }

    public final Object invoke(Object obj) {
        // Each case casts obj itself, so a wrong argument type for the mode throws
        // ClassCastException only when invoke runs. For example mode 4 needs a VpnServer and mode
        // 7 a CountryServerGroup.
        switch (this.mode) {
            case 0:
                return AccountViewModel.transformInput((String) obj);
            case 1:
                return AceplusAppKt.screenTransition((AnimatedContentTransitionScope) obj);
            case 2:
                return AceplusAppKt.screenKey((AppScreen) obj);
            case 3:
                // Mode 3 takes a SupportSQLiteDatabase, unlike modes 23 and 24, which take a raw
                // SQLiteConnection.
                return AutoClosingRoomOpenHelper.AutoClosingSupportSQLiteDatabase.a((SupportSQLiteDatabase) obj);
            case 4:
                return DataSource.serverPriorityKey((VpnServer) obj);
            case 5:
                return DataSource.gamingPriorityKey((VpnServer) obj);
            case 6:
                return DataSource.gamingIpNameKey((VpnServer) obj);
            case 7:
                return DataSource.countryGroupPriorityKey((CountryServerGroup) obj);
            case 8:
                return DataSource.countryGroupIpNameKey((CountryServerGroup) obj);
            case 9:
                return DataSource.adblockIpNameKey((VpnServer) obj);
            case 10:
                return DataSource.freePriorityKey((VpnServer) obj);
            case 11:
                return DataSource.countryIpNameKey((VpnServer) obj);
            case 12:
                return DataSource.adblockPriorityKey((VpnServer) obj);
            case 13:
                return DataSource.freeIpNameKey((VpnServer) obj);
            case 14:
                return DataSource.fastPriorityKey((VpnServer) obj);
            case 15:
                return DataSource.fastIpNameKey((VpnServer) obj);
            case 16:
                return DefaultNetworkMonitor.handleNetwork((Network) obj);
            case 17:
                // Modes 17 to 22 all take a Character and call the InstantKt helpers in the order
                // f, e, a, d, c, b.
                return InstantKt.f((Character) obj);
            case 18:
                return InstantKt.e((Character) obj);
            case 19:
                return InstantKt.a((Character) obj);
            case 20:
                return InstantKt.d((Character) obj);
            case 21:
                return InstantKt.c((Character) obj);
            case 22:
                return InstantKt.b((Character) obj);
            case 23:
                return KeyValueEntity_Dao_Impl.queryWithConnection((SQLiteConnection) obj);
            case 24:
                return KeyValueEntity_Dao_Impl.updateWithConnection((SQLiteConnection) obj);
            case 25:
                return LoginScreenKt.setLiveRegionPolite((SemanticsPropertyReceiver) obj);
            case 26:
                return MenuSheetKt.drawAutoConnectBackground((DrawScope) obj);
            case 27:
                // The Integer is only cast, not unboxed, so a null argument reaches passIntValue
                // or passInt as null.
                return MenuSheetKt.passIntValue((Integer) obj);
            case 28:
                return MenuSheetKt.passInt((Integer) obj);
            // Also reached by every out-of-range mode, so an unknown value still requires obj to
            // be a DrawScope.
            default:
                return MenuSheetKt.drawServerQualityBackground((DrawScope) obj);
        }
    }
}
