/*
 * Puts many comparison orders behind one Comparator type, chosen by kind from 0 to 9, with natural
 * order as the fallback. Each branch casts both arguments to the same type, so a comparator built
 * for one kind must only be given pairs of that type. Branches 2 and 8 and the default use the
 * objects' own compareTo, and the others delegate to static helpers.
 */
package alnolia;

import androidx.compose.ui.node.LayoutNode;
import androidx.compose.ui.text.android.LayoutIntrinsics_androidKt;

import com.google.firebase.firestore.core.FieldFilter;
import com.google.firebase.firestore.model.Document;
import com.google.firebase.firestore.model.DocumentKey;
import com.google.firebase.firestore.model.FieldIndex;
import com.google.firebase.firestore.model.MutableDocument;
import com.google.firebase.firestore.model.TargetIndexMatcher;
import com.google.firebase.firestore.util.AsyncQueue;
import com.google.firebase.firestore.util.Util;

import java.util.Comparator;

import kotlin.Pair;

public final class SwitchComparator implements Comparator {
    public final int kind;

    public SwitchComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object object, Object object2) {
        // Values outside 0 to 9 reach the default, which needs both arguments to be Comparable and
        // throws ClassCastException otherwise.
        switch (this.kind) {
            case 1:
                return Document.a((Document) object, (Document) object2);
            case 0:
                return AsyncQueue.a((AsyncQueue.DelayedTask) object, (AsyncQueue.DelayedTask) object2);
            case 2:
                return ((DocumentKey) object).compareTo((DocumentKey) object2);
            case 3:
                return FieldIndex.a((FieldIndex) object, (FieldIndex) object2);
            case 4:
                return FieldIndex.IndexOffset.a((MutableDocument) object, (MutableDocument) object2);
            case 5:
                return LayoutIntrinsics_androidKt.a((Pair) object, (Pair) object2);
            case 6:
                return LayoutNode.a((LayoutNode)object, (LayoutNode) object2);
            case 7:
                return TargetIndexMatcher.a((FieldFilter) object, (FieldFilter) object2);
            case 8:
                // Double.compareTo puts -0.0 below 0.0 and treats NaN as greater than every other
                // value and equal to itself, so it differs from the primitive less-than test.
                return ((Double) object).compareTo((Double) object2);
            case 9:
                return Util.a((Comparable) object, (Comparable) object2);
            default:
                // For example, kind 10 given "a" and "b" returns a negative number, since
                // "a".compareTo("b") is -1.
                return ((Comparable) object).compareTo((Comparable) object2);
        }
    }
}
