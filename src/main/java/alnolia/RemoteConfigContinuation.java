/*
 * Serves one FirebaseRemoteConfig as both Tasks continuation types; which then overload runs
 * depends on which interface the Tasks API registered it under.
 */
package alnolia;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public final class RemoteConfigContinuation
implements Continuation,
SuccessContinuation {
    public final FirebaseRemoteConfig config;

    public RemoteConfigContinuation(FirebaseRemoteConfig firebaseRemoteConfig) {
        this.config = firebaseRemoteConfig;
    }

    @Override
    public Task then(Object object) {
        return FirebaseRemoteConfig.h(this.config, (Void)object);
    }

    @Override
    public Object then(Task task) {
        return FirebaseRemoteConfig.b(this.config, task);
    }
}
