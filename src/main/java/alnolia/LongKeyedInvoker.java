/*
 * A single-argument function that holds a long key and a kind code. invoke casts its argument
 * according to kind and forwards the key and argument to one of three static targets, returning
 * that target's result.
 */
package alnolia;

import androidx.room.support.AutoClosingRoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.melmeza.vpnsdk.quality.QualityReportQueue;

import kotlin.jvm.functions.Function1;

public final class LongKeyedInvoker implements Function1 {
    public final int kind;
    public final long key;

    public LongKeyedInvoker(final long n, final int kind) {
        this.kind = kind;
        this.key = n;
    }

    @Override
    public final Object invoke( final Object o) {
        // Kinds 0 and 1 expect a SupportSQLiteDatabase; every other kind, for example 2 or -1,
        // expects a QualityReportQueue.Entry, and any other argument type throws
        // ClassCastException.
        switch (this.kind) {
            default:
                return QualityReportQueue.isOlderThan( this.key, (QualityReportQueue.Entry) o);
            case 1:
                return AutoClosingRoomOpenHelper.AutoClosingSupportSQLiteDatabase.g(this.key, (SupportSQLiteDatabase) o);
            case 0:
                return AutoClosingRoomOpenHelper.AutoClosingSupportSQLiteDatabase.c( this.key, (SupportSQLiteDatabase) o);
        }
    }
}
