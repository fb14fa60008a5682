/*
 * Guava Predicate whose input type depends on kind. Kind 0 expects a ClassPath.ClassInfo and
 * accepts top-level classes; any other kind expects a Class and accepts interfaces. Input of the
 * wrong type throws ClassCastException.
 */
package alnolia;

import com.google.common.base.Predicate;
import com.google.common.reflect.ClassPath;

//region SPT


/** Predicate that tests for top-level class infos or interface classes, depending on {@code kind}. */
public final class ClassFilterPredicate implements Predicate {
    public final int kind;

    public ClassFilterPredicate(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean apply(Object input) {
        switch (kind) {
            case 0:
                return ((ClassPath.ClassInfo) input).isTopLevel();
            default:
                return ((Class<?>) input).isInterface();
        }
    }
}


//endregion
