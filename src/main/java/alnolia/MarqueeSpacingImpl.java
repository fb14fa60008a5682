/*
 * Implements Compose's MarqueeSpacing with one stored float. calculateSpacing passes that float,
 * the density and the content and container widths to BasicMarqueeKt.a when mode is 0, otherwise
 * to MarqueeSpacing.Companion.a, and returns its pixel result.
 */
package alnolia;

import androidx.compose.foundation.BasicMarqueeKt;
import androidx.compose.foundation.MarqueeSpacing;
import androidx.compose.ui.unit.Density;

public final class MarqueeSpacingImpl implements MarqueeSpacing {
    public final int mode;
    public final float spacing;

    public MarqueeSpacingImpl(float f, int i) {
        this.mode = i;
        this.spacing = f;
    }

    public final int calculateSpacing(Density density, int i, int i2) {
        switch (this.mode) {
            case 0:
                return BasicMarqueeKt.a(this.spacing, density, i, i2);
            default:
                return MarqueeSpacing.Companion.a(this.spacing, density, i, i2);
        }
    }
}
