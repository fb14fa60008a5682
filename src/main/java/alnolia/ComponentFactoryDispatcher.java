/*
 * A Firebase ComponentFactory that stores one object. When the container asks for an instance, it
 * passes that object and the container to one of Component's static helpers, chosen by kind.
 */
package alnolia;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

public final class ComponentFactoryDispatcher implements ComponentFactory {
  public final int kind;
  public final Object target;

  public ComponentFactoryDispatcher(Object obj, int kind) {
    this.kind = kind;
    this.target = obj;
  }

  @Override // com.google.firebase.components.ComponentFactory
  public final Object create(ComponentContainer componentContainer) {
    // Kinds 0 to 3 map to c, e, d and b; every other kind uses a. target is passed as a plain
    // Object, so no cast happens here.
    switch (this.kind) {
      case 0:
        return Component.c(this.target, componentContainer);
      case 1:
        return Component.e(this.target, componentContainer);
      case 2:
        return Component.d(this.target, componentContainer);
      case 3:
        return Component.b(this.target, componentContainer);
      default:
        return Component.a(this.target, componentContainer);
    }
  }
}
