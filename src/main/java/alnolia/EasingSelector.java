/*
 * Exposes several Compose easing curves through one Easing object. The kind fixed at construction
 * picks which static curve transform applies to each input fraction.
 */
package alnolia;

import androidx.compose.animation.core.Easing;
import androidx.compose.animation.core.EasingFunctionsKt;
import androidx.compose.animation.core.EasingKt;

public final class EasingSelector implements Easing {
  public final int kind;

  public EasingSelector(int kind) {
    this.kind = kind;
  }

  @Override // androidx.compose.animation.core.Easing
  public final float transform(float f) {
    // Kinds 0 to 5 map to the EasingFunctionsKt helpers in a non-alphabetical order (1 is d, 3 is
    // b); any other kind uses EasingKt.a.
    switch (this.kind) {
      case 0:
        return EasingFunctionsKt.a(f);
      case 1:
        return EasingFunctionsKt.d(f);
      case 2:
        return EasingFunctionsKt.c(f);
      case 3:
        return EasingFunctionsKt.b(f);
      case 4:
        return EasingFunctionsKt.f(f);
      case 5:
        return EasingFunctionsKt.e(f);
      default:
        return EasingKt.a(f);
    }
  }
}
