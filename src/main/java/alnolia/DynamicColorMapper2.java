/*
 * Wraps three different conversions in one java.util.function.Function, chosen by an int fixed at
 * construction. Codes 0 and 1 pass a Material DynamicScheme to MaterialDynamicColors.P1 or h1, and
 * any other code builds a Guava ImmutableTable from a builder.
 */
package alnolia;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;
import com.google.common.collect.ImmutableTable;

import java.util.function.Function;

public final class DynamicColorMapper2 implements Function {
    // Selects which mapping apply() performs.
    public final int switching_field;

    public DynamicColorMapper2(int i) {
        this.switching_field = i;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        switch (this.switching_field) {
            case 0:
                return MaterialDynamicColors.P1((DynamicScheme) obj);
            case 1:
                return MaterialDynamicColors.h1((DynamicScheme) obj);
            default:
                // Every code other than 0 or 1 reaches this branch, so the argument must then be
                // an ImmutableTable.Builder or the cast throws ClassCastException.
                return ((ImmutableTable.Builder) obj).build();
        }
    }
}
