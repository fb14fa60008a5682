/*
 * Maps a DynamicScheme to a color by calling one of thirty static MaterialDynamicColors accessors,
 * picked by an index given at construction. The result is a java.util.function.Function that can
 * sit wherever a scheme-to-color lookup is expected. The index is final, so each instance keeps
 * calling the same accessor for its whole life. Whatever the accessor returns is passed back
 * unchanged.
 */
package alnolia;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import java.util.function.Function;

public final class DynamicColorTokenGetter2 implements Function {
    /**
     * Picks the accessor: 0 to 28 map to named cases and every other int falls through to the
     * default.
     */
    public final int mode;

    public DynamicColorTokenGetter2(int i) {
        this.mode = i;
    }

    public final Object apply(Object obj) {
        int i = this.mode;
        // The argument is cast once, before branching, so a wrong type fails the same way in every
        // mode.
        DynamicScheme dynamicScheme = (DynamicScheme) obj;
        switch (i) {
            case 0:
                return MaterialDynamicColors.a1(dynamicScheme);
            case 1:
                return MaterialDynamicColors.N1(dynamicScheme);
            case 2:
                return MaterialDynamicColors.p1(dynamicScheme);
            case 3:
                // The mapping is not alphabetical; for example mode 3 calls c, mode 8 calls b and
                // mode 23 calls d.
                return MaterialDynamicColors.c(dynamicScheme);
            case 4:
                return MaterialDynamicColors.O0(dynamicScheme);
            case 5:
                return MaterialDynamicColors.j0(dynamicScheme);
            case 6:
                return MaterialDynamicColors.H1(dynamicScheme);
            case 7:
                return MaterialDynamicColors.R1(dynamicScheme);
            case 8:
                return MaterialDynamicColors.b(dynamicScheme);
            case 9:
                return MaterialDynamicColors.l0(dynamicScheme);
            case 10:
                return MaterialDynamicColors.Y0(dynamicScheme);
            case 11:
                return MaterialDynamicColors.F(dynamicScheme);
            case 12:
                return MaterialDynamicColors.T0(dynamicScheme);
            case 13:
                return MaterialDynamicColors.w1(dynamicScheme);
            case 14:
                return MaterialDynamicColors.P0(dynamicScheme);
            case 15:
                return MaterialDynamicColors.X(dynamicScheme);
            case 16:
                return MaterialDynamicColors.C1(dynamicScheme);
            case 17:
                return MaterialDynamicColors.R(dynamicScheme);
            case 18:
                return MaterialDynamicColors.t0(dynamicScheme);
            case 19:
                return MaterialDynamicColors.v0(dynamicScheme);
            case 20:
                return MaterialDynamicColors.L(dynamicScheme);
            case 21:
                return MaterialDynamicColors.Y1(dynamicScheme);
            case 22:
                return MaterialDynamicColors.P(dynamicScheme);
            case 23:
                return MaterialDynamicColors.d(dynamicScheme);
            case 24:
                return MaterialDynamicColors.K(dynamicScheme);
            case 25:
                return MaterialDynamicColors.S0(dynamicScheme);
            case 26:
                return MaterialDynamicColors.X0(dynamicScheme);
            case 27:
                return MaterialDynamicColors.p0(dynamicScheme);
            case 28:
                return MaterialDynamicColors.h0(dynamicScheme);
            // Reached for mode 29 and for any value outside 0 to 28, so mode -5 also ends in W1.
            default:
                return MaterialDynamicColors.W1(dynamicScheme);
        }
    }
}
