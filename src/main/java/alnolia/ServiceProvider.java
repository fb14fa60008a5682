/*
 * Supplies one of eight fixed values on demand wherever a lazy provider is expected. Kind 0 yields
 * an empty set, and each other kind defers to a static factory.
 */
package alnolia;

import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.google.firebase.inject.Provider;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.RemoteConfigComponent;

import java.util.Collections;

public final class ServiceProvider implements Provider {
    public final int kind;

    public ServiceProvider(int kind2) {
        kind = kind2;
    }

    @Override
    public final Object get() {
        // Values above 6, and negative ones, all reach the last branch.
        switch (kind) {
            case 0:
                // Collections.emptySet returns a shared immutable set, so callers must not add to
                // it.
                return Collections.emptySet();
            case 1:
                return ExecutorsRegistrar.f();
            case 2:
                return ExecutorsRegistrar.c();
            case 3:
                return ExecutorsRegistrar.h();
            case 4:
                return ExecutorsRegistrar.b();
            case 5:
                return FirebaseMessaging.k();
            case 6:
                return FirebaseMessaging.h();
            default:
                return RemoteConfigComponent.a();
        }
    }
}
