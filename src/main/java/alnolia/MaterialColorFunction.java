/*
 * Binds a MaterialDynamicColors instance into a Function over DynamicScheme. apply forwards the
 * captured instance and the scheme to one of ten static helpers chosen by mode, or, for any other
 * mode, calls highestSurface on that instance directly.
 */
package alnolia;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import java.util.function.Function;

public final class MaterialColorFunction implements Function {
    public final int mode;
    /**
     * These helpers need an instance as well as the scheme, so one instance is captured here and
     * shared by every call.
     */
    public final MaterialDynamicColors colors;

    public MaterialColorFunction(MaterialDynamicColors materialDynamicColors, int i) {
        this.mode = i;
        this.colors = materialDynamicColors;
    }

    public final Object apply(Object obj) {
        // Modes 0 to 9 reach the static helpers; for example mode 4 calls A0, while mode 10 or -1
        // falls to highestSurface.
        switch (this.mode) {
            case 0:
                // Each branch casts obj itself, so a non-DynamicScheme fails only when apply runs,
                // never at construction.
                return MaterialDynamicColors.q1(this.colors, (DynamicScheme) obj);
            case 1:
                return MaterialDynamicColors.v1(this.colors, (DynamicScheme) obj);
            case 2:
                return MaterialDynamicColors.h(this.colors, (DynamicScheme) obj);
            case 3:
                return MaterialDynamicColors.J1(this.colors, (DynamicScheme) obj);
            case 4:
                return MaterialDynamicColors.A0(this.colors, (DynamicScheme) obj);
            case 5:
                return MaterialDynamicColors.f1(this.colors, (DynamicScheme) obj);
            case 6:
                return MaterialDynamicColors.s0(this.colors, (DynamicScheme) obj);
            case 7:
                return MaterialDynamicColors.a(this.colors, (DynamicScheme) obj);
            case 8:
                return MaterialDynamicColors.f(this.colors, (DynamicScheme) obj);
            case 9:
                return MaterialDynamicColors.y0(this.colors, (DynamicScheme) obj);
            default:
                return this.colors.highestSurface((DynamicScheme) obj);
        }
    }
}
