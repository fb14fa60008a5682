/*
 * Defers a call that takes a SQLiteDriver and a name. When invoke() runs, kind picks one of three
 * ConnectionPoolImpl static methods, and the driver and name captured at construction are passed
 * to it unchanged each time.
 */
package alnolia;

import androidx.room.coroutines.ConnectionPoolImpl;
import androidx.sqlite.SQLiteDriver;

import kotlin.jvm.functions.Function0;

public final class ConnectionPoolInvoker implements Function0 {
    public final int kind;
    public final SQLiteDriver driver;
    public final String name;

    public ConnectionPoolInvoker(SQLiteDriver driver, String name, int kind) {
        this.kind = kind;
        this.driver = driver;
        this.name = name;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Kinds 0 and 1 pick a and b, and every other value, not just 2, reaches c.
        switch (this.kind) {
            case 0:
                return ConnectionPoolImpl.a(this.driver, this.name);
            case 1:
                return ConnectionPoolImpl.b(this.driver, this.name);
            default:
                return ConnectionPoolImpl.c(this.driver, this.name);
        }
    }
}
