/*
 * One-argument function that captures an int and combines it with the argument in one of four
 * calls picked by kind.
 */
package alnolia;

import androidx.room.support.AutoClosingRoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.evreno.vpn.feature.home.ServerSyncKt;

import kotlin.jvm.functions.Function1;

public final class AutoCloseFunction1 implements Function1 {
    public final int kind;
    public final int value;

    public AutoCloseFunction1(int value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object input) {
        int value = this.value;
        int kind = this.kind;
        // Kinds 0 to 2 pass the captured value and a SupportSQLiteDatabase to h, j or k of
        // AutoClosingSupportSQLiteDatabase, and any other kind expects a boxed Integer instead.
        switch (kind) {
            case 0:
                return AutoClosingRoomOpenHelper.AutoClosingSupportSQLiteDatabase.h(value, (SupportSQLiteDatabase) input);
            case 1:
                return AutoClosingRoomOpenHelper.AutoClosingSupportSQLiteDatabase.j(value, (SupportSQLiteDatabase) input);
            case 2:
                return AutoClosingRoomOpenHelper.AutoClosingSupportSQLiteDatabase.k(value, (SupportSQLiteDatabase) input);
            default:
                // Unboxing happens here, so a null input throws NullPointerException and a
                // non-Integer throws ClassCastException. For example, a value of 3 and an input of
                // 5 call ServerSyncKt.handleIndex(3, 5).
                int intValue = (Integer) input;
                return ServerSyncKt.handleIndex(value, intValue);
        }
    }
}
