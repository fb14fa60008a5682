/*
 * Supplies property delegates backed by a SavedStateHandle and a Saver. When a delegated property
 * is created, provideDelegate passes the handle, saver, initializer, owner and KProperty to a
 * helper. That helper is SavedStateHandleSaverKt.b for kind 0 and .c for any other kind, and
 * provideDelegate returns the helper's delegate.
 */
package alnolia;

import androidx.lifecycle.viewmodel.compose.SavedStateHandleSaverKt;

public final class SavedStateDelegateProvider implements kotlin.properties.PropertyDelegateProvider {
    public final int kind;
    public final androidx.lifecycle.SavedStateHandle handle;
    public final androidx.compose.runtime.saveable.Saver saver;
    public final kotlin.jvm.functions.Function0 initializer;

    public SavedStateDelegateProvider(androidx.lifecycle.SavedStateHandle handle, androidx.compose.runtime.saveable.Saver saver, kotlin.jvm.functions.Function0 initializer, int kind) {
        this.kind = kind;
        this.handle = handle;
        this.saver = saver;
        this.initializer = initializer;
    }

    @Override
    public final Object provideDelegate(Object thisRef, kotlin.reflect.KProperty property) {
        switch (this.kind) {
            case 0:
                return SavedStateHandleSaverKt.b(this.handle, this.saver, this.initializer, thisRef, property);
            default:
                return SavedStateHandleSaverKt.c(this.handle, this.saver, this.initializer, thisRef, property);
        }
    }
}
