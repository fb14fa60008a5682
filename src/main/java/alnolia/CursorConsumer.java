/*
 * Adapts either a Boolean array or a HashSet into a Firestore Consumer of database cursors. With
 * kind 0, each accepted Cursor goes to SQLiteOverlayMigrationManager.c with the array. Otherwise
 * it goes to .b with the set, and a target of the other type throws ClassCastException.
 */
package alnolia;

import com.google.firebase.firestore.local.SQLiteOverlayMigrationManager;
import com.google.firebase.firestore.util.Consumer;

public final class CursorConsumer implements Consumer {
    public final int kind;
    public final Object target;

    public CursorConsumer(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object cursor) {
        switch (this.kind) {
            case 0:
                SQLiteOverlayMigrationManager.c((Boolean[]) this.target, (android.database.Cursor) cursor);
                return;
            default:
                SQLiteOverlayMigrationManager.b((java.util.HashSet) this.target, (android.database.Cursor) cursor);
                return;
        }
    }
}
