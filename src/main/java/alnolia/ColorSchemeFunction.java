/*
 * java.util.function.Function that captures a color source and applies one color-utility helper to
 * each input. Kind 0 pairs a TonalPalette source with a DynamicScheme input, and kind 1 pairs an
 * Hct source with a DynamicScheme input. Any other kind pairs a TemperatureCache source with an
 * Hct input, and the helper's result is returned unchanged.
 */
package alnolia;

import com.google.android.material.color.utilities.DynamicColor;
import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.Hct;
import com.google.android.material.color.utilities.TemperatureCache;
import com.google.android.material.color.utilities.TonalPalette;

import java.util.function.Function;

//region SPT


/** Function that dispatches on {@code kind} to the matching color-utility call. */
public final class ColorSchemeFunction implements Function {
    public final int kind;
    public final Object source;

    public ColorSchemeFunction(Object source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object apply(Object value) {
        switch (kind) {
            case 0:
                return DynamicColor.b((TonalPalette) source, (DynamicScheme) value);
            case 1:
                return DynamicColor.a((Hct) source, (DynamicScheme) value);
            default:
                return TemperatureCache.a((TemperatureCache) source, (Hct) value);
        }
    }
}


//endregion
