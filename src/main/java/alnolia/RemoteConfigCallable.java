/*
 * Wraps a FirebaseRemoteConfig read so it can be submitted to an executor. Kind 0 leaves the
 * switch to call FirebaseRemoteConfig.j, while any other kind returns getInfo().
 */
package alnolia;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.concurrent.Callable;

public final class RemoteConfigCallable implements Callable {
    public final int kind;
    public final FirebaseRemoteConfig config;

    public RemoteConfigCallable(FirebaseRemoteConfig config, int kind) {
        this.kind = kind;
        this.config = config;
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            default: {
                return this.config.getInfo();
            }
            case 0: 
        }
        return FirebaseRemoteConfig.j(this.config);
    }
}
