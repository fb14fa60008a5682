/*
 * Function1 over a captured MutableFloatState that sends its input to one of two menu sheet
 * helpers, chosen by kind.
 */
package alnolia;

import androidx.compose.runtime.MutableFloatState;
import androidx.compose.ui.unit.Density;

import com.evreno.vpn.feature.home.MenuSheetKt;

import kotlin.jvm.functions.Function1;

//region SPT


public final class FloatStateInvoker implements Function1 {
    public final int kind;
    public final MutableFloatState state;

    public FloatStateInvoker(MutableFloatState state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override public final Object invoke(Object object) {
        switch (kind) {
            case 0:
                // The input must be a Float; a null input fails with NullPointerException when
                // unboxed.
                return MenuSheetKt.dragSheetOffset(state, ((Float) object).floatValue());
            default:
                // Any kind other than 0 expects a Density instead.
                return MenuSheetKt.sheetOffset(state, (Density) object);
        }
    }
}


//endregion
