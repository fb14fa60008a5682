/*
 * Sends a Composer call to one of eighteen composables across the home, login, menu, power button,
 * server sync, splash and support chat screens, in the shape of a Function2. Each target receives
 * the captured changedFlags first, then the Composer and the unboxed Integer supplied at call
 * time. One small class thus serves all of them.
 */
package alnolia;

import androidx.compose.runtime.Composer;

import com.evreno.vpn.feature.auth.LoginScreenKt;
import com.evreno.vpn.feature.home.HomeScreenKt;
import com.evreno.vpn.feature.home.MenuSheetKt;
import com.evreno.vpn.feature.home.PowerButtonKt;
import com.evreno.vpn.feature.home.ServerSyncKt;
import com.evreno.vpn.feature.splash.SplashScreenKt;
import com.evreno.vpn.feature.support.SupportChatActivityKt;

import kotlin.jvm.functions.Function2;

public final class ScreenComposer implements Function2 {
    /**
     * Captured at construction and passed unchanged as the first argument to whichever target
     * runs.
     */
    public final int changedFlags;
    // Selects which composable invoke() recomposes.
    public final int switching_field;

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int i = this.switching_field;
        int i2 = this.changedFlags;
        Composer composer = (Composer) obj;
        // Unboxing happens before the switch, so a null second argument throws
        // NullPointerException whatever the selector is.
        int intValue = ((Integer) obj2).intValue();
        switch (i) {
            case 0:
                return HomeScreenKt.connectedPreviewAdapter(i2, composer, intValue);
            case 1:
                return HomeScreenKt.connectingPreviewAdapter(i2, composer, intValue);
            case 2:
                return HomeScreenKt.disconnectedPreviewAdapter(i2, composer, intValue);
            case 3:
                return HomeScreenKt.syncedPreviewAdapter(i2, composer, intValue);
            case 4:
                return HomeScreenKt.syncingPreviewAdapter(i2, composer, intValue);
            case 5:
                return LoginScreenKt.recomposeLoginPreview(i2, composer, intValue);
            case 6:
                return MenuSheetKt.runMenuGlobalPreview(i2, composer, intValue);
            case 7:
                return MenuSheetKt.runLiveChatRowPreview(i2, composer, intValue);
            case 8:
                return MenuSheetKt.runMenuPreview(i2, composer, intValue);
            case 9:
                return PowerButtonKt.connectedVisualScope(i2, composer, intValue);
            case 10:
                return PowerButtonKt.connectingVisualScope(i2, composer, intValue);
            case 11:
                return PowerButtonKt.invitePulseRingsScope(i2, composer, intValue);
            case 12:
                return PowerButtonKt.disconnectedVisualScope(i2, composer, intValue);
            case 13:
                return ServerSyncKt.recomposeSyncedPill(i2, composer, intValue);
            case 14:
                return ServerSyncKt.recomposeSyncingCard(i2, composer, intValue);
            case 15:
                return ServerSyncKt.recomposeSyncProgressBar(i2, composer, intValue);
            case 16:
                return SplashScreenKt.invokeSplashPreview(i2, composer, intValue);
            // Selector 17 lands here, and so does any value outside 0 to 16, including negative
            // ones.
            default:
                return SupportChatActivityKt.recomposeStatusBarStrip(i2, composer, intValue);
        }
    }

    /**
     * The flags come first and the selector second, and swapping them silently changes the target.
     * For example, ScreenComposer(0, 5) runs recomposeLoginPreview with flags 0, while
     * ScreenComposer(5, 0) runs connectedPreviewAdapter with flags 5.
     */
    public ScreenComposer(int i, int i2) {
        this.switching_field = i2;
        this.changedFlags = i;
    }
}
