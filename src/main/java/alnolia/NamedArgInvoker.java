/*
 * A single-argument function that holds a String and a kind code. It routes that string and the
 * invoke argument to one of sixteen static targets: UI semantics, rule set output, key-value DAO
 * access, a service callback, web view creation and a database helper. The expected argument type
 * depends entirely on kind, so whatever builds an instance must pair each kind with the right
 * argument. Results are returned as the target produces them.
 */
package alnolia;

import android.content.Context;

import androidx.compose.ui.semantics.SemanticsPropertyReceiver;
import androidx.room.support.AutoClosingRoomOpenHelper;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.evreno.vpn.feature.auth.LoginScreenKt;
import com.evreno.vpn.feature.home.MenuSheetKt;
import com.evreno.vpn.feature.home.PowerButtonKt;
import com.evreno.vpn.feature.quality.ServerHealthLogScreenKt;
import com.evreno.vpn.feature.splash.SplashScreenKt;
import com.evreno.vpn.feature.support.SupportChatActivityKt;
import com.evreno.vpn.feature.web.LegalWebScreenKt;
import com.lornenex.singbox.bg.BoxService;
import com.lornenex.singbox.database.preference.KeyValueEntity_Dao_Impl;
import com.lornenex.singbox.utils.RuleSetManager;

import io.nekohasekai.sfa.aidl.IServiceCallback;

import java.io.OutputStream;

import kotlin.jvm.functions.Function1;

public final class NamedArgInvoker implements Function1 {
    public final int kind;
    public final String value;

    public NamedArgInvoker(final String value, final int kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object invoke( final Object o) {
        // Kinds 0 through 14 have explicit cases; any other value, for example 15, reaches default
        // and calls chatSemantics, so default also expects a SemanticsPropertyReceiver.
        switch (this.kind) {
            case 14:
                return SplashScreenKt.splashSemantics(this.value, (SemanticsPropertyReceiver) o);
            case 13:
                return ServerHealthLogScreenKt.logEntrySemantics(this.value, (SemanticsPropertyReceiver) o);
            case 12:
                // Kinds 11 and 12 both take an OutputStream and differ only in the target method.
                return RuleSetManager.copyRuleSet(this.value, (OutputStream) o);
            case 11:
                return RuleSetManager.writeRuleSet(this.value, (OutputStream) o);
            case 10:
                return PowerButtonKt.powerButtonSemantics(this.value, (SemanticsPropertyReceiver) o);
            case 9:
                return MenuSheetKt.menuRowSemantics(this.value, (SemanticsPropertyReceiver) o);
            case 8:
                return MenuSheetKt.menuLinkSemantics(this.value, (SemanticsPropertyReceiver) o);
            case 7:
                return MenuSheetKt.menuTitleSemantics(this.value, (SemanticsPropertyReceiver) o);
            case 6:
                return MenuSheetKt.menuItemSemantics(this.value, (SemanticsPropertyReceiver) o);
            case 5:
                return LoginScreenKt.loginSemantics(this.value, (SemanticsPropertyReceiver) o);
            case 4:
                // This is the only branch with the order swapped: the cast Context goes first and
                // value second.
                return LegalWebScreenKt.createWebView((Context)o, this.value);
            case 3:
                // Kinds 2 and 3 expect a SQLiteConnection, while kind 0 expects a
                // SupportSQLiteDatabase; passing one in place of the other throws
                // ClassCastException.
                return KeyValueEntity_Dao_Impl.deleteByKey(this.value, (SQLiteConnection)o);
            case 2:
                return KeyValueEntity_Dao_Impl.selectByKey(this.value, (SQLiteConnection)o);
            case 1:
                return BoxService.notifyCallback(this.value, (IServiceCallback)o);
            case 0:
                return AutoClosingRoomOpenHelper.AutoClosingSupportSQLiteDatabase.l(this.value, (SupportSQLiteDatabase) o);
            default:
                return SupportChatActivityKt.chatSemantics(this.value, (SemanticsPropertyReceiver) o);
        }
    }
}
