/*
 * Binds a stored Comparator into one of three comparison helpers so it can be used wherever a
 * plain Comparator is expected. compare casts both arguments to the element type of the kind and
 * returns the helper's result unchanged.
 */
package alnolia;

import com.google.common.collect.ImmutableSortedMap;
import com.google.firebase.firestore.model.DocumentSet;
import com.google.firebase.firestore.util.Util;

import java.util.Comparator;

public final class DocumentComparator implements Comparator {
    public final int kind;
    public final Comparator comparator;

    public DocumentComparator(Comparator comparator, int kind) {
        this.kind = kind;
        this.comparator = comparator;
    }

    @Override
    public final int compare(Object value1, Object value2) {
        // Kind 0 compares Firestore Documents through DocumentSet.a, and kind 1 compares map
        // entries through ImmutableSortedMap.a. Any other kind compares map entries through
        // Util.c, and passing the wrong element type throws ClassCastException.
        switch (this.kind) {
            case 0:
                com.google.firebase.firestore.model.Document doc1 = (com.google.firebase.firestore.model.Document) value1;
                com.google.firebase.firestore.model.Document doc2 = (com.google.firebase.firestore.model.Document) value2;
                return DocumentSet.a(this.comparator, doc1, doc2);
            case 1:
                java.util.Map.Entry entry1 = (java.util.Map.Entry) value1;
                java.util.Map.Entry entry2 = (java.util.Map.Entry) value2;
                return ImmutableSortedMap.a(this.comparator, entry1, entry2);
            default:
                java.util.Map.Entry entry3 = (java.util.Map.Entry) value1;
                java.util.Map.Entry entry4 = (java.util.Map.Entry) value2;
                return Util.c(this.comparator, entry3, entry4);
        }
    }
}
