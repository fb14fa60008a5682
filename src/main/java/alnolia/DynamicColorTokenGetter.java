/*
 * Maps a DynamicScheme to the value returned by one of thirty single-argument static
 * MaterialDynamicColors methods, chosen once by the kind given at construction. The instance keeps
 * only that code, so it can be applied repeatedly and always calls the same method. It has the
 * same shape as the other single-argument color getter, but each kind selects a different method,
 * so a given code means different things in the two classes.
 */
package alnolia;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import java.util.function.Function;

public final class DynamicColorTokenGetter implements Function {
    /**
     * Codes 0 to 28 have explicit cases; any other int, such as 30 or -1, takes default and calls
     * E.
     */
    public final int kind;

    public DynamicColorTokenGetter(final int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(final Object o) {
        // Cast once before dispatch, so a wrong argument type throws ClassCastException before any
        // method runs.
        final DynamicScheme dynamicScheme = (DynamicScheme) o;
        switch (this.kind) {
            default:
                // default is listed first but is used only when no case matches.
                return MaterialDynamicColors.E(dynamicScheme);
            case 28:
                return MaterialDynamicColors.J0(dynamicScheme);
            case 27:
                return MaterialDynamicColors.b1(dynamicScheme);
            case 26:
                return MaterialDynamicColors.q0(dynamicScheme);
            case 25:
                return MaterialDynamicColors.x0(dynamicScheme);
            case 24:
                return MaterialDynamicColors.O(dynamicScheme);
            case 23:
                return MaterialDynamicColors.u0(dynamicScheme);
            case 22:
                return MaterialDynamicColors.k0(dynamicScheme);
            case 21:
                return MaterialDynamicColors.d0(dynamicScheme);
            case 20:
                return MaterialDynamicColors.D1(dynamicScheme);
            case 19:
                return MaterialDynamicColors.r(dynamicScheme);
            case 18:
                return MaterialDynamicColors.W(dynamicScheme);
            case 17:
                return MaterialDynamicColors.U1(dynamicScheme);
            case 16:
                return MaterialDynamicColors.T(dynamicScheme);
            case 15:
                return MaterialDynamicColors.U0(dynamicScheme);
            case 14:
                return MaterialDynamicColors.N0(dynamicScheme);
            case 13:
                return MaterialDynamicColors.I0(dynamicScheme);
            case 12:
                return MaterialDynamicColors.A(dynamicScheme);
            case 11:
                return MaterialDynamicColors.k1(dynamicScheme);
            case 10:
                return MaterialDynamicColors.j1(dynamicScheme);
            case 9:
                return MaterialDynamicColors.M0(dynamicScheme);
            case 8:
                return MaterialDynamicColors.l1(dynamicScheme);
            case 7:
                return MaterialDynamicColors.o1(dynamicScheme);
            case 6:
                return MaterialDynamicColors.M1(dynamicScheme);
            case 5:
                return MaterialDynamicColors.z(dynamicScheme);
            case 4:
                return MaterialDynamicColors.q(dynamicScheme);
            case 3:
                return MaterialDynamicColors.i1(dynamicScheme);
            case 2:
                return MaterialDynamicColors.D0(dynamicScheme);
            case 1:
                return MaterialDynamicColors.R0(dynamicScheme);
            case 0:
                // Every case returns directly, so no branch falls through to another.
                return MaterialDynamicColors.y1(dynamicScheme);
        }
    }
}
