/*
 * Two-argument function that takes a Composer and a boxed int and forwards them, together with a
 * captured flag and int, to one of two recomposeContent functions chosen by kind.
 */
package alnolia;

import androidx.compose.runtime.Composer;

import com.evreno.vpn.feature.auth.LoginScreenKt;
import com.evreno.vpn.feature.home.MenuSheetKt;

import kotlin.jvm.functions.Function2;

public final class ComposeFunction2 implements Function2 {
    public final int kind;
    public final boolean flag;
    public final int value;

    public ComposeFunction2(boolean flag, int value, int kind) {
        this.kind = kind;
        this.flag = flag;
        this.value = value;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        int kind = this.kind;
        Composer composer = (Composer) composerArg;
        // The second argument is unboxed here, so it must be a non-null Integer. Kind 0 routes to
        // LoginScreenKt and any other kind to MenuSheetKt.
        int intValue = (Integer) changedArg;
        switch (kind) {
            case 0:
                return LoginScreenKt.recomposeContent(this.flag, this.value, composer, intValue);
            default:
                return MenuSheetKt.recomposeContent(this.flag, this.value, composer, intValue);
        }
    }
}
