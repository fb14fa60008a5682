/*
 * Firebase ComponentFactory that picks, by kind, which registrar's static factory builds a
 * component from the container. Each instance has a fixed kind, and create() receives the
 * container that supplies the component's dependencies. Kinds 0 to 9 each map to one method, for
 * example kind 7 to FirestoreRegistrar.a.
 */
package alnolia;

import com.google.firebase.abt.component.AbtRegistrar;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.google.firebase.datatransport.TransportRegistrar;
import com.google.firebase.firestore.FirestoreRegistrar;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;
import com.google.firebase.platforminfo.DefaultUserAgentPublisher;

public final class ComponentFactoryDispatcher2 implements ComponentFactory {
    public final int kind;

    public ComponentFactoryDispatcher2(int kind) {
        this.kind = kind;
    }

    @Override // com.google.firebase.components.ComponentFactory
    public final Object create(ComponentContainer componentContainer) {
        int i = this.kind;
        // Each arm of the switch expression is the returned component itself. Any kind outside 0
        // to 9, such as 10 or -1, goes to TransportRegistrar.a.
        return switch (i) {
            case 0 -> AbtRegistrar.a(componentContainer);
            case 1 -> DefaultUserAgentPublisher.a(componentContainer);
            case 2 -> ExecutorsRegistrar.g(componentContainer);
            case 3 -> ExecutorsRegistrar.e(componentContainer);
            case 4 -> ExecutorsRegistrar.a(componentContainer);
            case 5 -> ExecutorsRegistrar.d(componentContainer);
            case 6 -> FirebaseInstallationsRegistrar.a(componentContainer);
            case 7 -> FirestoreRegistrar.a(componentContainer);
            case 8 -> TransportRegistrar.c(componentContainer);
            case 9 -> TransportRegistrar.b(componentContainer);
            default -> TransportRegistrar.a(componentContainer);
        };
    }
}
