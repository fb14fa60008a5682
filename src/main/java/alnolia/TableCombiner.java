/*
 * Merges two ImmutableTable builders by calling combine on the first with the second, and returns
 * what combine returns.
 */
package alnolia;

import com.google.common.collect.ImmutableTable;

import java.util.function.BinaryOperator;

public final class TableCombiner implements BinaryOperator {
    @Override
    public final Object apply(Object obj, Object obj2) {
        return ((ImmutableTable.Builder) obj).combine((ImmutableTable.Builder) obj2);
    }
}
