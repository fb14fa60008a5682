/*
 * Runs one of three setup calls each time get is invoked, using a target and an argument stored as
 * plain Objects and cast according to kind.
 */
package alnolia;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.heartbeatinfo.DefaultHeartBeatController;
import com.google.firebase.inject.Provider;

public final class DeferredProvider implements Provider {
    public final Object target;
    public final Object argument;
    public final int kind;

    public DeferredProvider(Object target, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final Object get() {
        // Each kind expects a particular pair: 0 a runtime and a component, 1 a context and a
        // string, and any other kind an app and a context. A wrong pair throws ClassCastException
        // only when get runs.
        switch (kind) {
            case 0:
                return ComponentRuntime.a((ComponentRuntime) target, (Component<?>) argument);
            case 1:
                return DefaultHeartBeatController.b((Context) target, (String) argument);
            default:
                return FirebaseApp.b((FirebaseApp) target, (Context) argument);
        }
    }
}
