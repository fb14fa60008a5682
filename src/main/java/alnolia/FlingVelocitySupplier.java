/*
 * Supplies a fling velocity limit from a ViewConfiguration on demand. Kind 0 gives the
 * density-scaled maximum and every other kind the scaled minimum, each boxed as an Integer because
 * the Supplier returns an Object.
 */
package alnolia;

public final class FlingVelocitySupplier implements androidx.core.util.Supplier {
    public final int kind;
    public final android.view.ViewConfiguration configuration;

    public FlingVelocitySupplier(android.view.ViewConfiguration configuration, int kind) {
        this.kind = kind;
        this.configuration = configuration;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                return Integer.valueOf(this.configuration.getScaledMaximumFlingVelocity());
            default:
                return Integer.valueOf(this.configuration.getScaledMinimumFlingVelocity());
        }
    }
}
