/*
 * Wraps a stored Function1 and converts the single incoming argument before passing both to a
 * static helper. kind 0 expects a Barcode for LoginScreenKt.onBarcodeScanned. kind 1 expects a
 * Boolean for MenuSheetKt.forwardToggle. Any other kind expects a SQLiteStatement for
 * RoomRawQuery.b.
 */
package alnolia;

import androidx.room.RoomRawQuery;
import androidx.sqlite.SQLiteStatement;

import com.evreno.vpn.feature.auth.LoginScreenKt;
import com.evreno.vpn.feature.home.MenuSheetKt;
import com.google.mlkit.vision.barcode.common.Barcode;

import kotlin.jvm.functions.Function1;

public final class ScalarFunction1 implements Function1 {
    public final int kind;
    public final Function1 callback;

    public ScalarFunction1(Function1 block, int kind) {
        this.kind = kind;
        this.callback = block;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 0:
                return LoginScreenKt.onBarcodeScanned(this.callback, (Barcode) value);
            case 1:
                // Unboxing throws NullPointerException if the argument is null.
                boolean flag = ((Boolean) value);
                return MenuSheetKt.forwardToggle(this.callback,flag);
            default:
                return RoomRawQuery.b(this.callback, (SQLiteStatement) value);
        }
    }
}
