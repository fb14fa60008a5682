/*
 * Guava Function that captures a graph and a second argument. On apply() it passes the graph, that
 * argument and the input, in that order, to an ImmutableNetwork helper for kind 0 or an
 * ImmutableValueGraph helper otherwise. The source must be a Network or a ValueGraph to match.
 */
package alnolia;

import com.google.common.base.Function;
import com.google.common.graph.ImmutableNetwork;
import com.google.common.graph.ImmutableValueGraph;
import com.google.common.graph.Network;
import com.google.common.graph.ValueGraph;

//region SPT


public final class FunctionDispatcher2 implements Function {
    public final int kind;
    public final Object source;
    public final Object arg;

    public FunctionDispatcher2(Object source, Object arg, int kind) {
        this.kind = kind;
        this.source = source;
        this.arg = arg;
    }

    @Override public final Object apply(Object object) {
        switch (kind) {
            case 0:
                return ImmutableNetwork.c((Network) source, arg, object);
            default:
                return ImmutableValueGraph.b((ValueGraph) source, arg, object);
        }
    }
}


//endregion
