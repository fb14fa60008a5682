/*
 * Maps a DynamicScheme to a value from one of thirty two-argument static MaterialDynamicColors
 * methods. Each method receives the MaterialDynamicColors instance stored at construction and the
 * scheme passed to apply. Unlike the single-argument getters, every call needs both, so the
 * instance must be supplied when the mapper is built, and it is shared by every apply on that
 * mapper. Neither the kind code nor the instance changes after construction.
 */
package alnolia;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import java.util.function.Function;

public final class DynamicColorMapper implements Function {
    /**
     * Chooses the target method: 0 through 28 have their own case, and anything else, such as 29
     * or -1, goes to default and calls J.
     */
    public final int kind;
    /**
     * Passed as the first argument on every branch, so all thirty targets see the same instance.
     */
    public final MaterialDynamicColors colors;

    public DynamicColorMapper( final MaterialDynamicColors colors, final int kind) {
        this.kind = kind;
        this.colors = colors;
    }

    @Override
    public final Object apply( final Object o) {
        // Each branch assigns color and breaks instead of returning, so there is one exit at the
        // end. A new case must assign color too, or the compiler rejects the read below.
        Object color;
        switch (this.kind) {
            default:
                // The cast to DynamicScheme is repeated in each branch rather than done once up
                // front; because every branch has it, any argument that is not a scheme fails for
                // every kind.
                color = MaterialDynamicColors.J(this.colors, (DynamicScheme) o);
                break;
            case 28:
                color = MaterialDynamicColors.e1(this.colors, (DynamicScheme) o);
                break;
            case 27:
                color = MaterialDynamicColors.x(this.colors, (DynamicScheme) o);
                break;
            case 26:
                color = MaterialDynamicColors.f0(this.colors, (DynamicScheme) o);
                break;
            case 25:
                color = MaterialDynamicColors.S1(this.colors, (DynamicScheme) o);
                break;
            case 24:
                color = MaterialDynamicColors.u(this.colors, (DynamicScheme) o);
                break;
            case 23:
                color = MaterialDynamicColors.Q(this.colors, (DynamicScheme) o);
                break;
            case 22:
                color = MaterialDynamicColors.E1(this.colors, (DynamicScheme) o);
                break;
            case 21:
                color = MaterialDynamicColors.Z0(this.colors, (DynamicScheme) o);
                break;
            case 20:
                color = MaterialDynamicColors.o(this.colors, (DynamicScheme) o);
                break;
            case 19:
                color = MaterialDynamicColors.S(this.colors, (DynamicScheme) o);
                break;
            case 18:
                color = MaterialDynamicColors.z1(this.colors, (DynamicScheme) o);
                break;
            case 17:
                color = MaterialDynamicColors.y(this.colors, (DynamicScheme) o);
                break;
            case 16:
                color = MaterialDynamicColors.H0(this.colors, (DynamicScheme) o);
                break;
            case 15:
                color = MaterialDynamicColors.m1(this.colors, (DynamicScheme) o);
                break;
            case 14:
                color = MaterialDynamicColors.X1(this.colors, (DynamicScheme) o);
                break;
            case 13:
                color = MaterialDynamicColors.o0(this.colors, (DynamicScheme) o);
                break;
            case 12:
                color = MaterialDynamicColors.B(this.colors, (DynamicScheme) o);
                break;
            case 11:
                color = MaterialDynamicColors.D(this.colors, (DynamicScheme) o);
                break;
            case 10:
                color = MaterialDynamicColors.V0(this.colors, (DynamicScheme) o);
                break;
            case 9:
                color = MaterialDynamicColors.B0(this.colors, (DynamicScheme) o);
                break;
            case 8:
                color = MaterialDynamicColors.K1(this.colors, (DynamicScheme) o);
                break;
            case 7:
                color = MaterialDynamicColors.m(this.colors, (DynamicScheme) o);
                break;
            case 6:
                color = MaterialDynamicColors.i0(this.colors, (DynamicScheme) o);
                break;
            case 5:
                color = MaterialDynamicColors.g1(this.colors, (DynamicScheme) o);
                break;
            case 4:
                color = MaterialDynamicColors.L1(this.colors, (DynamicScheme) o);
                break;
            case 3:
                color = MaterialDynamicColors.Q1(this.colors, (DynamicScheme) o);
                break;
            case 2:
                color = MaterialDynamicColors.A1(this.colors, (DynamicScheme) o);
                break;
            case 1:
                color = MaterialDynamicColors.C(this.colors, (DynamicScheme) o);
                break;
            case 0:
                color = MaterialDynamicColors.Z1(this.colors, (DynamicScheme) o);
                break;
        }
        // Returns the chosen method's result unchanged; nothing is converted or cached here.
        return color;
    }
}
