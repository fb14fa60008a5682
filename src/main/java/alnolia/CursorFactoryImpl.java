/*
 * SQLiteDatabase.CursorFactory that lets a stored query object or callback create the cursor for a
 * framework query. It chooses between two FrameworkSQLiteDatabase helpers by kind.
 */
package alnolia;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.framework.FrameworkSQLiteDatabase;

public final class CursorFactoryImpl implements SQLiteDatabase.CursorFactory {
    public final int kind;
    public final Object target;

    public CursorFactoryImpl(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.database.sqlite.SQLiteDatabase.CursorFactory
    public final Cursor newCursor(SQLiteDatabase database, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
        // Kind 0 expects target to be a SupportSQLiteQuery, and any other kind casts it to
        // CursorCallback. All four framework arguments go through unchanged, so the helper sees
        // the same database, driver, edit table and query.
        switch (this.kind) {
            case 0:
                return FrameworkSQLiteDatabase.c((SupportSQLiteQuery) this.target, database, driver, editTable, query);
            default:
                return FrameworkSQLiteDatabase.b((CursorCallback) this.target, database, driver, editTable, query);
        }
    }
}
