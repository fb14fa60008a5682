/*
 * Turns a DynamicScheme into one Material dynamic color by calling a static MaterialDynamicColors
 * accessor chosen by a fixed index. This lets a single class supply thirty different
 * java.util.function.Function values. The index is set once in the constructor and never changes,
 * so an instance always uses the same accessor. apply returns that accessor's result unchanged and
 * adds no caching or checks.
 */
package alnolia;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import java.util.function.Function;

public final class DynamicColorRoleGetter implements Function {
    /**
     * Index of the accessor: 0 to 28 each have their own case, and any other value, such as 29,
     * 100 or -1, reaches the default branch.
     */
    public final int mode;

    public DynamicColorRoleGetter(int i) {
        this.mode = i;
    }

    public final Object apply(Object obj) {
        int i = this.mode;
        // The cast runs before the switch, so an argument that is not a DynamicScheme throws
        // ClassCastException in every mode, including the default one.
        DynamicScheme dynamicScheme = (DynamicScheme) obj;
        switch (i) {
            case 0:
                // Cases pair index and accessor one to one; for example mode 3 calls k and mode 27
                // calls K0.
                return MaterialDynamicColors.x1(dynamicScheme);
            case 1:
                return MaterialDynamicColors.f2(dynamicScheme);
            case 2:
                return MaterialDynamicColors.O1(dynamicScheme);
            case 3:
                return MaterialDynamicColors.k(dynamicScheme);
            case 4:
                return MaterialDynamicColors.c1(dynamicScheme);
            case 5:
                return MaterialDynamicColors.G0(dynamicScheme);
            case 6:
                return MaterialDynamicColors.j(dynamicScheme);
            case 7:
                return MaterialDynamicColors.s1(dynamicScheme);
            case 8:
                return MaterialDynamicColors.c2(dynamicScheme);
            case 9:
                return MaterialDynamicColors.v(dynamicScheme);
            case 10:
                return MaterialDynamicColors.Z(dynamicScheme);
            case 11:
                return MaterialDynamicColors.m0(dynamicScheme);
            case 12:
                return MaterialDynamicColors.G1(dynamicScheme);
            case 13:
                return MaterialDynamicColors.r1(dynamicScheme);
            case 14:
                return MaterialDynamicColors.Q0(dynamicScheme);
            case 15:
                return MaterialDynamicColors.V1(dynamicScheme);
            case 16:
                return MaterialDynamicColors.t(dynamicScheme);
            case 17:
                return MaterialDynamicColors.B1(dynamicScheme);
            case 18:
                return MaterialDynamicColors.a0(dynamicScheme);
            case 19:
                return MaterialDynamicColors.d2(dynamicScheme);
            case 20:
                return MaterialDynamicColors.d1(dynamicScheme);
            case 21:
                return MaterialDynamicColors.w0(dynamicScheme);
            case 22:
                return MaterialDynamicColors.F1(dynamicScheme);
            case 23:
                return MaterialDynamicColors.g(dynamicScheme);
            case 24:
                return MaterialDynamicColors.u1(dynamicScheme);
            case 25:
                return MaterialDynamicColors.M(dynamicScheme);
            case 26:
                return MaterialDynamicColors.c0(dynamicScheme);
            case 27:
                return MaterialDynamicColors.K0(dynamicScheme);
            case 28:
                return MaterialDynamicColors.L0(dynamicScheme);
            // Mode 29 and every out-of-range value land here, so mode 40 still returns a result,
            // the one U gives, rather than throwing.
            default:
                return MaterialDynamicColors.U(dynamicScheme);
        }
    }
}
