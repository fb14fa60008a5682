package alnolia;

import androidx.emoji2.text.flatbuffer.Utf8Old;

public final class Utf8BufferThreadLocal extends ThreadLocal {
    public final BuilderSupplier holder;

    public Utf8BufferThreadLocal(BuilderSupplier builderSupplier) {
        this.holder = builderSupplier;
    }

    public final Object initialValue() {
        this.holder.getClass();
        return Utf8Old.a();
    }
}
