/*
 * Predicate whose test depends on an untyped target and a kind. It covers delegating to a Java
 * predicate, equality with a ComponentName, two static Predicate helpers and Uri matching.
 */
package alnolia;

import android.content.ClipData;
import android.content.ComponentName;
import android.content.UriMatcher;
import android.net.Uri;

import androidx.core.content.UriMatcherCompat;
import androidx.core.util.Predicate;

public final class ObjectPredicate implements Predicate {
    public final int kind;
    public final Object target;

    public ObjectPredicate(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // androidx.core.util.Predicate
    public final boolean test(Object input) {
        // Kind 0 narrows the input to ClipData.Item before delegating, so other input types throw
        // ClassCastException.
        switch (this.kind) {
            case 0:
                return ((java.util.function.Predicate) this.target).test((ClipData.Item) input);
            case 1:
                return ((ComponentName) this.target).equals((ComponentName) input);
            case 2:
                return Predicate.c(this.target, input);
            case 3:
                return Predicate.a((Predicate) this.target, input);
            default:
                // Any kind other than 0 to 3 matches the input Uri against the target UriMatcher
                // through UriMatcherCompat.a.
                return UriMatcherCompat.a((UriMatcher) this.target, (Uri) input);
        }
    }
}
