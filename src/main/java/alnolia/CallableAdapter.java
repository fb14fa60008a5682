/*
 * Turns a pair of objects into a Callable so the work can be submitted to an executor or run
 * later. call picks one of seven two-argument helpers by kind and casts owner and argument to that
 * helper's types. Any Exception the helper throws propagates out of call unchanged.
 */
package alnolia;

import com.google.common.base.Supplier;
import com.google.common.util.concurrent.Callables;
import com.google.firebase.firestore.core.FirestoreClient;
import com.google.firebase.firestore.core.Query;
import com.google.firebase.firestore.model.DocumentKey;
import com.google.firebase.messaging.FcmBroadcastProcessor;
import com.google.firebase.remoteconfig.CustomSignals;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.internal.ConfigCacheClient;
import com.google.firebase.remoteconfig.internal.ConfigContainer;

import java.util.concurrent.Callable;

public final class CallableAdapter implements Callable {
    /**
     * The values named adapter, session and flags are stored as owner, argument and kind.
     */
    public CallableAdapter(Object adapter, Object session, int flags) {
        this.kind = flags;
        this.owner = adapter;
        this.argument = session;
    }

    @Override
    public final Object call() throws Exception {
        int kind = this.kind;
        // Kinds 0 to 5 are matched exactly, and 6 and every other value reach FirestoreClient.w
        // with a DocumentKey argument. Kind 2 is the only one whose owner is a Context.
        switch (kind) {
            case 0:
                return Callables.c((Supplier) this.owner, (Callable) this.argument);
            case 1:
                return ConfigCacheClient.b((ConfigCacheClient) this.owner, (ConfigContainer) this.argument);
            case 2:
                return FcmBroadcastProcessor.b((android.content.Context) this.owner, (android.content.Intent) this.argument);
            case 3:
                return FirebaseRemoteConfig.c((FirebaseRemoteConfig) this.owner, (CustomSignals) this.argument);
            case 4:
                return FirebaseRemoteConfig.a((FirebaseRemoteConfig) this.owner, (FirebaseRemoteConfigSettings) this.argument);
            case 5:
                return FirestoreClient.g((FirestoreClient) this.owner, (Query) this.argument);
            default:
                return FirestoreClient.w((FirestoreClient) this.owner, (DocumentKey) this.argument);
        }
    }

    public final int kind;
    public final Object owner;
    public final Object argument;
}
