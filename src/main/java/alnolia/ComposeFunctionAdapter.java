/*
 * Holds a value, a Kotlin function and a changed int so one Function2 can re-run a menu-sheet or
 * splash composable. When invoke runs, kind decides both the value's type and the arity the
 * callback is cast to. Both are then forwarded with the Composer and the unboxed flags.
 */
package alnolia;

import com.evreno.vpn.feature.home.MenuSheetKt;
import com.evreno.vpn.feature.splash.SplashScreenKt;

public final class ComposeFunctionAdapter implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final Object value;
    /**
     * Typed as the general kotlin.Function so any arity fits; a callback of the wrong arity for
     * its kind fails only when invoke casts it.
     */
    public final kotlin.Function callback;
    public final int changed;

    public ComposeFunctionAdapter(Object value, kotlin.Function callback, int changed, int kind) {
        this.kind = kind;
        this.value = value;
        this.callback = callback;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composer, Object changedFlags) {
        // Kind 0 needs a String and a Function2, and kinds 1 and 2 need a Function1. Every other
        // kind needs a String and a Function0.
        switch (this.kind) {
            case 0:
                return MenuSheetKt.recomposeMenuSection((String) this.value, (kotlin.jvm.functions.Function2) this.callback, this.changed, (androidx.compose.runtime.Composer) composer, ((Integer) changedFlags).intValue());
            case 1:
                return MenuSheetKt.recomposeLanguageSelector((com.evreno.vpn.core.util.AppLanguage) this.value, (kotlin.jvm.functions.Function1) this.callback, this.changed, (androidx.compose.runtime.Composer) composer, ((Integer) changedFlags).intValue());
            case 2:
                return MenuSheetKt.recomposeConnectionModeSelector((com.evreno.vpn.core.data.ConnectionMode) this.value, (kotlin.jvm.functions.Function1) this.callback, this.changed, (androidx.compose.runtime.Composer) composer, ((Integer) changedFlags).intValue());
            default:
                return SplashScreenKt.recomposeSplashText((String) this.value, (kotlin.jvm.functions.Function0) this.callback, this.changed, (androidx.compose.runtime.Composer) composer, ((Integer) changedFlags).intValue());
        }
    }
}
