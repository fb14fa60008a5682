/*
 * Guava Supplier that builds a striped object from the stored count on every get, choosing between
 * two factories by kind.
 */
package alnolia;

import com.google.common.base.Supplier;
import com.google.common.util.concurrent.Striped;

public final class StripedSupplier implements Supplier {
    public final int count;
    public final int kind;

    public StripedSupplier(int count, int kind) {
        this.kind = kind;
        this.count = count;
    }

    @Override
    public final Object get() {
        // Both factories receive the same count; kind 0 uses the first and every other value the
        // second.
        switch (kind) {
            case 0:
                return Striped.a(count);
            default:
                return Striped.c(count);
        }
    }
}
