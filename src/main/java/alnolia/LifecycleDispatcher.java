/*
 * Adapts one lifecycle observer class to three different targets. When the owner's lifecycle
 * changes, onStateChanged uses the kind code to choose a static handler, then passes it the stored
 * target, the event source and the event. The target and kind are both fixed at construction, so
 * the caller must pair them correctly.
 */
package alnolia;

import androidx.compose.ui.platform.AbstractComposeView;
import androidx.compose.ui.platform.ViewCompositionStrategy_androidKt;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.savedstate.SavedStateRegistry;

import kotlinx.coroutines.flow.MutableStateFlow;

public final class LifecycleDispatcher implements LifecycleEventObserver {
    public final int kind;
    public final Object target; // MutableStateFlow, SavedStateRegistry or AbstractComposeView

    public LifecycleDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onStateChanged(LifecycleOwner eventSource, Lifecycle.Event event) {
        // Any kind other than 0 or 1 falls to the compose-view branch. A target that does not
        // match its kind throws ClassCastException here, and only when the first event arrives.
        switch (kind) {
            case 0:
                Lifecycle.a((MutableStateFlow) target, eventSource, event);
                break;
            case 1:
                SavedStateRegistry.a((SavedStateRegistry) target, eventSource, event);
                break;
            default:
                ViewCompositionStrategy_androidKt.a((AbstractComposeView) target, eventSource, event);
                break;
        }
    }
}
