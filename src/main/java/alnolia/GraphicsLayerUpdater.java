/*
 * Turns a graphics-layer update driven by a captured Compose State into a Function1 over
 * GraphicsLayerScope. The selector chooses between the menu's online-dot layer and the splash
 * screen's loading bar translation.
 */
package alnolia;

import androidx.compose.runtime.State;
import androidx.compose.ui.graphics.GraphicsLayerScope;

import com.evreno.vpn.feature.home.MenuSheetKt;
import com.evreno.vpn.feature.splash.SplashScreenKt;

import kotlin.jvm.functions.Function1;

public final class GraphicsLayerUpdater implements Function1 {
    // Selects which layer update invoke() applies.
    public final int switching_field;
    public final State unused;

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.switching_field) {
            case 0:
                return MenuSheetKt.applyOnlineDotLayer(this.unused, (GraphicsLayerScope) obj);
            default:
                // Every selector other than 0 uses the splash target, and both branches receive
                // the same State.
                return SplashScreenKt.loadingBarTranslation(this.unused, (GraphicsLayerScope) obj);
        }
    }

    public GraphicsLayerUpdater(State state, int i) {
        this.switching_field = i;
        this.unused = state;
    }
}
