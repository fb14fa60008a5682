/*
 * Guava Function bound to one Network. Depending on kind, apply() asks the network for an edge's
 * incident nodes or passes the network and the input to one of two ImmutableNetwork helpers.
 */
package alnolia;

import com.google.common.base.Function;
import com.google.common.graph.ImmutableNetwork;
import com.google.common.graph.Network;

public final class NetworkFunction implements Function {
    public final int kind;
    public final Network network;

    public NetworkFunction(Network network, int kind) {
        this.kind = kind;
        this.network = network;
    }

    @Override // com.google.common.base.Function
    public final Object apply(Object input) {
        switch (this.kind) {
            case 0:
                // Here the input is taken as an edge, because incidentNodes returns the endpoint
                // pair of an edge.
                return this.network.incidentNodes(input);
            case 1:
                return ImmutableNetwork.b(this.network, input);
            default:
                return ImmutableNetwork.a(this.network, input);
        }
    }
}
