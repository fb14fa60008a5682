/*
 * Maps a DynamicScheme to whatever one of thirty single-argument static MaterialDynamicColors
 * methods returns, chosen by the kind fixed at construction. The kind is the only state, so one
 * instance can be applied to many schemes and always calls the same method. Each branch only
 * forwards, so the result type and any failure come from the chosen method.
 */
package alnolia;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import java.util.function.Function;

public final class DynamicColorGetter implements Function {
    /**
     * Selects the method: 0 to 28 each have their own case, and every other value, negative or 29
     * and above, uses the default branch.
     */
    public final int kind;

    public DynamicColorGetter(final int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(final Object o) {
        // The cast happens before the switch, so an argument that is not a DynamicScheme throws
        // ClassCastException whatever the kind.
        final DynamicScheme dynamicScheme = (DynamicScheme) o;
        switch (this.kind) {
            // default comes first in the source but is taken only when no case label matches; for
            // kind 29 this returns I1's value.
            default:
                return MaterialDynamicColors.I1(dynamicScheme);
            case 28:
                return MaterialDynamicColors.w(dynamicScheme);
            case 27:
                return MaterialDynamicColors.H(dynamicScheme);
            case 26:
                return MaterialDynamicColors.I(dynamicScheme);
            case 25:
                return MaterialDynamicColors.W0(dynamicScheme);
            case 24:
                return MaterialDynamicColors.Y(dynamicScheme);
            case 23:
                return MaterialDynamicColors.z0(dynamicScheme);
            case 22:
                return MaterialDynamicColors.g0(dynamicScheme);
            case 21:
                return MaterialDynamicColors.T1(dynamicScheme);
            case 20:
                return MaterialDynamicColors.t1(dynamicScheme);
            case 19:
                return MaterialDynamicColors.p(dynamicScheme);
            case 18:
                return MaterialDynamicColors.r0(dynamicScheme);
            case 17:
                return MaterialDynamicColors.a2(dynamicScheme);
            case 16:
                return MaterialDynamicColors.V(dynamicScheme);
            case 15:
                return MaterialDynamicColors.C0(dynamicScheme);
            case 14:
                return MaterialDynamicColors.e2(dynamicScheme);
            case 13:
                return MaterialDynamicColors.E0(dynamicScheme);
            case 12:
                return MaterialDynamicColors.i(dynamicScheme);
            case 11:
                return MaterialDynamicColors.F0(dynamicScheme);
            case 10:
                return MaterialDynamicColors.e0(dynamicScheme);
            case 9:
                return MaterialDynamicColors.b0(dynamicScheme);
            case 8:
                return MaterialDynamicColors.G(dynamicScheme);
            case 7:
                return MaterialDynamicColors.e(dynamicScheme);
            case 6:
                return MaterialDynamicColors.s(dynamicScheme);
            case 5:
                return MaterialDynamicColors.n0(dynamicScheme);
            case 4:
                return MaterialDynamicColors.n(dynamicScheme);
            case 3:
                return MaterialDynamicColors.l(dynamicScheme);
            case 2:
                return MaterialDynamicColors.N(dynamicScheme);
            case 1:
                return MaterialDynamicColors.b2(dynamicScheme);
            case 0:
                return MaterialDynamicColors.n1(dynamicScheme);
        }
    }
}
