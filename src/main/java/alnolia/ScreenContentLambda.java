/*
 * Fits a Compose content call to the two-argument Function2 shape. The first argument is the
 * Composer and the second is the boxed changed-flags int. Both go to a toggleContent function
 * along with the stored flag, callback and flags. kind 0 selects LoginScreenKt, and any other
 * value selects MenuSheetKt.
 */
package alnolia;

import androidx.compose.runtime.Composer;

import com.evreno.vpn.feature.auth.LoginScreenKt;
import com.evreno.vpn.feature.home.MenuSheetKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ScreenContentLambda implements Function2 {
    public final int kind;
    public final boolean flag;
    public final Function1 block;
    public final int flags;

    public ScreenContentLambda(boolean value, Function1 block, int flags, int kind) {
        this.kind = kind;
        this.flag = value;
        this.block = block;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // Unboxing throws NullPointerException if the second argument is null, and
        // ClassCastException if it is not an Integer.
        int changed = (Integer) obj2;
        switch (this.kind) {
            case 0:
                return LoginScreenKt.toggleContent(this.flag, this.block, this.flags, composer, changed);
            default:
                return MenuSheetKt.toggleContent(this.flag, this.block, this.flags, composer, changed);
        }
    }
}
