/*
 * Acts as one Firebase ComponentFactory for three registrars. create hands the stored Qualified
 * key and the container to the heartbeat controller, the messaging registrar or the Remote Config
 * registrar, picked by the int given at construction.
 */
package alnolia;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.components.Qualified;
import com.google.firebase.heartbeatinfo.DefaultHeartBeatController;
import com.google.firebase.messaging.FirebaseMessagingRegistrar;
import com.google.firebase.remoteconfig.RemoteConfigRegistrar;

public final class ComponentFactoryDispatcher3 implements ComponentFactory {
    public final int mode;
    public final Qualified key;

    public ComponentFactoryDispatcher3(Qualified qualified, int i) {
        this.mode = i;
        this.key = qualified;
    }

    public final Object create(ComponentContainer componentContainer) {
        // Only 0 and 1 are matched; every other mode, negatives included, goes to
        // RemoteConfigRegistrar.a.
        switch (this.mode) {
            case 0:
                return DefaultHeartBeatController.c(this.key, componentContainer);
            case 1:
                return FirebaseMessagingRegistrar.a(this.key, componentContainer);
            default:
                return RemoteConfigRegistrar.a(this.key, componentContainer);
        }
    }
}
