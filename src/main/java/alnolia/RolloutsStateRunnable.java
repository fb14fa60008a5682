/*
 * Packages a Remote Config rollouts subscriber and a state snapshot as a Runnable. The handler's
 * static b or c can then run later, on whatever executor receives it, with those two captured
 * values.
 */
package alnolia;

import com.google.firebase.remoteconfig.internal.rollouts.RolloutsStateSubscriptionsHandler;
import com.google.firebase.remoteconfig.interop.rollouts.RolloutsState;
import com.google.firebase.remoteconfig.interop.rollouts.RolloutsStateSubscriber;

public final class RolloutsStateRunnable implements Runnable {
    public final int mode;
    public final RolloutsStateSubscriber subscriber;
    public final RolloutsState state;

    public RolloutsStateRunnable(RolloutsStateSubscriber rolloutsStateSubscriber, RolloutsState rolloutsState, int i) {
        this.mode = i;
        this.subscriber = rolloutsStateSubscriber;
        this.state = rolloutsState;
    }

    public final void run() {
        // Mode 0 selects b; every other value, including 1 and negatives, selects c.
        switch (this.mode) {
            case 0:
                RolloutsStateSubscriptionsHandler.b(this.subscriber, this.state);
                return;
            default:
                RolloutsStateSubscriptionsHandler.c(this.subscriber, this.state);
                return;
        }
    }
}
