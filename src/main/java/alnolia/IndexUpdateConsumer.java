/*
 * Applies one field index change to the stored index manager on each accept call, adding or
 * deleting by kind. This lets it be passed to code that walks over several indexes.
 */
package alnolia;

import com.google.firebase.firestore.local.IndexManager;
import com.google.firebase.firestore.model.FieldIndex;
import com.google.firebase.firestore.util.Consumer;

public final class IndexUpdateConsumer implements Consumer {
    public final IndexManager indexManager;
    public final int kind;

    public IndexUpdateConsumer(IndexManager indexManager, int kind) {
        this.kind = kind;
        this.indexManager = indexManager;
    }

    @Override
    public final void accept(Object indexObject) {
        // Kind 0 adds; any other value deletes, so a wrong kind removes an index instead of adding
        // it.
        switch (kind) {
            case 0:
                indexManager.addFieldIndex((FieldIndex) indexObject);
                break;
            default:
                indexManager.deleteFieldIndex((FieldIndex) indexObject);
                break;
        }
    }
}
