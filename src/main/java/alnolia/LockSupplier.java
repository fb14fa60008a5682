/*
 * Guava Supplier of locks: kind 0 defers to a Striped factory, while any other kind creates a new
 * ReentrantReadWriteLock on every get.
 */
package alnolia;

import com.google.common.base.Supplier;
import com.google.common.util.concurrent.Striped;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class LockSupplier implements Supplier {
    public final int kind;

    public LockSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 0:
                return Striped.b();
            default:
                // A new non-fair lock is created on each call, so callers never share one through
                // this branch.
                return new ReentrantReadWriteLock();
        }
    }
}
