/*
 * Zero-argument function bound to a Room InvalidationTracker; it forwards to static helper c, a or
 * b according to kind.
 */
package alnolia;

import androidx.room.InvalidationTracker;

import kotlin.jvm.functions.Function0;

public final class InvalidationSupplier implements Function0 {
  public final int kind;
  public final InvalidationTracker tracker;

  public InvalidationSupplier(InvalidationTracker invalidationTracker, int kind) {
    this.kind = kind;
    this.tracker = invalidationTracker;
  }

  @Override // kotlin.jvm.functions.Function0
  public final Object invoke() {
    // Only 0 and 1 are matched explicitly; any other kind, including 2, reaches
    // InvalidationTracker.b.
    switch (this.kind) {
      case 0:
        return InvalidationTracker.c(this.tracker);
      case 1:
        return InvalidationTracker.a(this.tracker);
      default:
        return InvalidationTracker.b(this.tracker);
    }
  }
}
