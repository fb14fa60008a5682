/*
 * A four-argument function that binds one SupportSQLiteQuery and, when invoked, casts its
 * arguments and forwards them with the query to FrameworkSQLiteDatabase.e.
 */
package alnolia;

import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.framework.FrameworkSQLiteDatabase;

import kotlin.jvm.functions.Function4;

public final class SQLiteQueryInvoker implements Function4 {
    public final SupportSQLiteQuery query;

    public SQLiteQueryInvoker(final SupportSQLiteQuery query) {
        this.query = query;
    }

    @Override
    public final Object invoke( final Object o,  final Object o2,  final Object o3,  final Object o4) {
        // The casts fix the argument order as database, cursor driver, String, query; a caller
        // passing them in another order gets ClassCastException.
        return FrameworkSQLiteDatabase.e( this.query, (SQLiteDatabase) o, (SQLiteCursorDriver) o2, (String) o3, (SQLiteQuery) o4);
    }
}
