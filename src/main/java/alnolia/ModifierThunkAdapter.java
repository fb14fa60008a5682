/*
 * Captures a Modifier and two ints so one Function2 can re-run the menu content, sync content or
 * splash content composable. invoke casts its first argument to a Composer and its second to
 * Integer, then forwards the stored values ahead of them.
 */
package alnolia;

import com.evreno.vpn.feature.home.MenuSheetKt;
import com.evreno.vpn.feature.home.ServerSyncKt;
import com.evreno.vpn.feature.splash.SplashScreenKt;

public final class ModifierThunkAdapter implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final androidx.compose.ui.Modifier modifier;
    public final int changed;
    public final int changedFlags;

    public ModifierThunkAdapter(androidx.compose.ui.Modifier modifier, int changed, int changedFlags, int kind) {
        this.kind = kind;
        this.modifier = modifier;
        this.changed = changed;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composer, Object updateFlags) {
        // Kind 0 is menu content and 1 is sync content. Kind 2 and every other value reach the
        // splash content, so an unexpected kind still renders something instead of failing.
        switch (this.kind) {
            case 0:
                return MenuSheetKt.recomposeMenuContent(this.modifier, this.changed, this.changedFlags, (androidx.compose.runtime.Composer) composer, ((Integer) updateFlags).intValue());
            case 1:
                return ServerSyncKt.recomposeSyncContent(this.modifier, this.changed, this.changedFlags, (androidx.compose.runtime.Composer) composer, ((Integer) updateFlags).intValue());
            default:
                return SplashScreenKt.recomposeSplashContent(this.modifier, this.changed, this.changedFlags, (androidx.compose.runtime.Composer) composer, ((Integer) updateFlags).intValue());
        }
    }
}
