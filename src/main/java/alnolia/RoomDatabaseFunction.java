/*
 * Exposes three RoomDatabase static hooks as Kotlin Function1 values bound to one database. Mode 0
 * and the default branch take a SupportSQLiteDatabase, while mode 1 takes a DatabaseConfiguration.
 */
package alnolia;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import kotlin.jvm.functions.Function1;

public final class RoomDatabaseFunction implements Function1 {
    public final int mode;
    public final RoomDatabase database;

    public RoomDatabaseFunction(RoomDatabase roomDatabase, int i) {
        this.mode = i;
        this.database = roomDatabase;
    }

    public final Object invoke(Object obj) {
        // Any mode other than 0 or 1 goes to a, so 2 is not the only value that reaches it.
        switch (this.mode) {
            case 0:
                return RoomDatabase.b(this.database, (SupportSQLiteDatabase) obj);
            case 1:
                return RoomDatabase.c(this.database, (DatabaseConfiguration) obj);
            default:
                return RoomDatabase.a(this.database, (SupportSQLiteDatabase) obj);
        }
    }
}
