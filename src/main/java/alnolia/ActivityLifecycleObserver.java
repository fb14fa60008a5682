/*
 * Lifecycle observer bound to one ComponentActivity. It passes each lifecycle event and its owner
 * to ComponentActivity.d or ComponentActivity.e, depending on kind.
 */
package alnolia;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class ActivityLifecycleObserver implements LifecycleEventObserver {
  public final int kind;
  public final ComponentActivity activity;

  public ActivityLifecycleObserver(ComponentActivity componentActivity, int kind) {
    this.kind = kind;
    this.activity = componentActivity;
  }

  @Override // androidx.lifecycle.LifecycleEventObserver
  public final void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
    // Only kind 0 routes to d; every other value routes to e, so one class serves two separate
    // observer registrations.
    switch (this.kind) {
      case 0:
        ComponentActivity.d(this.activity, lifecycleOwner, event);
        return;
      default:
        ComponentActivity.e(this.activity, lifecycleOwner, event);
        return;
    }
  }
}
