/*
 * Adapts a cache removal listener so each removal notification is handed, with the stored executor
 * and delegate listener, to RemovalListeners.b. Both fields are set once at construction.
 */
package alnolia;

import com.google.common.cache.RemovalListener;
import com.google.common.cache.RemovalListeners;
import com.google.common.cache.RemovalNotification;

import java.util.concurrent.Executor;

public final class AsyncRemovalListener implements RemovalListener {
    public final Executor executor;
    public final RemovalListener listener;

    public AsyncRemovalListener( RemovalListener listener,  Executor executor) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public final void onRemoval( final RemovalNotification notification) {
        // The notification is passed through unchanged; this class does no filtering or work of
        // its own.
        RemovalListeners.b( this.executor,  this.listener,  notification);
    }
}
