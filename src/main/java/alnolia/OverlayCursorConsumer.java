/*
 * Receives Cursor rows from Firestore's SQLite overlay cache. Each row is passed, with the cache,
 * a BackgroundQueue and a captured map, to one of three static methods on the cache class. The
 * same map object goes with every row this consumer receives.
 */
package alnolia;

import android.database.Cursor;

import com.google.firebase.firestore.local.SQLiteDocumentOverlayCache;
import com.google.firebase.firestore.util.BackgroundQueue;
import com.google.firebase.firestore.util.Consumer;

import java.util.HashMap;
import java.util.Map;

public final class OverlayCursorConsumer implements Consumer {
    // Selects which target method accept() calls.
    public final int switching_field;
    public final BackgroundQueue unused;
    public final SQLiteDocumentOverlayCache unused2;
    public final Map unused3;

    @Override // com.google.firebase.firestore.util.Consumer
    public final void accept(Object obj) {
        switch (this.switching_field) {
            case 0:
                // Selectors 0 and 1 cast the map to HashMap, so any other Map implementation fails
                // there, while the default branch accepts any Map.
                Object obj2 = this.unused3;
                SQLiteDocumentOverlayCache.b(this.unused2, this.unused, (HashMap) obj2, (Cursor) obj);
                return;
            case 1:
                Object obj3 = this.unused3;
                SQLiteDocumentOverlayCache.f(this.unused2, this.unused, (HashMap) obj3, (Cursor) obj);
                return;
            default:
                SQLiteDocumentOverlayCache.d(this.unused2, this.unused, this.unused3, (Cursor) obj);
                return;
        }
    }

    /**
     * The selector is the last argument. The field keeps a reference to the caller's map, so
     * changes made through either reference are visible to both.
     */
    public OverlayCursorConsumer(SQLiteDocumentOverlayCache sQLiteDocumentOverlayCache, BackgroundQueue backgroundQueue, Map map, int i) {
        this.switching_field = i;
        this.unused2 = sQLiteDocumentOverlayCache;
        this.unused = backgroundQueue;
        this.unused3 = map;
    }
}
