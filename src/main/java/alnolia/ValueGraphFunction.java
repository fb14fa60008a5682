/*
 * Guava Function whose target is either a ValueGraph or an Escaper, with kind saying which.
 */
package alnolia;

import com.google.common.base.Function;
import com.google.common.escape.Escaper;
import com.google.common.graph.AbstractValueGraph;
import com.google.common.graph.EndpointPair;
import com.google.common.graph.ValueGraph;

public final class ValueGraphFunction implements Function {
    public final int kind;
    public final Object target;

    public ValueGraphFunction(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // com.google.common.base.Function
    public final Object apply(Object input) {
        // Kind 0 treats target as a ValueGraph and input as an EndpointPair for
        // AbstractValueGraph.a. Any other kind treats target as an Escaper and returns the escaped
        // form of the input string.
        switch (this.kind) {
            case 0:
                return AbstractValueGraph.a((ValueGraph) this.target, (EndpointPair) input);
            default:
                return ((Escaper) this.target).escape((String) input);
        }
    }
}
