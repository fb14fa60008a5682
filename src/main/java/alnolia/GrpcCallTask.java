/*
 * Wraps one of five static GrpcCallProvider methods as a Runnable, so the call can be handed to an
 * executor and run later. Each method takes the same provider and ManagedChannel captured at
 * construction, and the mode int picks which one run calls.
 */
package alnolia;

import com.google.firebase.firestore.remote.GrpcCallProvider;

import io.grpc.ManagedChannel;

public final class GrpcCallTask implements Runnable {
    public final int mode;
    public final GrpcCallProvider provider;
    public final ManagedChannel channel;

    public GrpcCallTask(GrpcCallProvider grpcCallProvider, ManagedChannel managedChannel, int i) {
        this.mode = i;
        this.provider = grpcCallProvider;
        this.channel = managedChannel;
    }

    public final void run() {
        // Modes 0 to 3 call e, c, d and a in that order; any other value, negatives included,
        // calls b.
        switch (this.mode) {
            case 0:
                GrpcCallProvider.e(this.provider, this.channel);
                return;
            case 1:
                GrpcCallProvider.c(this.provider, this.channel);
                return;
            case 2:
                GrpcCallProvider.d(this.provider, this.channel);
                return;
            case 3:
                GrpcCallProvider.a(this.provider, this.channel);
                return;
            default:
                GrpcCallProvider.b(this.provider, this.channel);
                return;
        }
    }
}
