/*
 * Produces an object on each get(). With kind 0 every call creates a separate, new
 * ImmutableTable.Builder, so no builder is shared between callers; any other kind returns
 * Utf8Old.a().
 */
package alnolia;

import androidx.emoji2.text.flatbuffer.Utf8Old;

import com.google.common.collect.ImmutableTable;

import java.util.function.Supplier;

public final class BuilderSupplier implements Supplier {
    public final int kind;

    public BuilderSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                return new ImmutableTable.Builder<>();
            default:
                return Utf8Old.a();
        }
    }
}
