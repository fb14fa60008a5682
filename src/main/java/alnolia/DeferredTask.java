/*
 * Turns one of two four-argument static calls into a Runnable. It captures an owner object, a data
 * value, an int and a fourth value, and passes them on in that order.
 */
package alnolia;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.firebase.firestore.local.SQLiteDocumentOverlayCache;

import java.util.Map;

public final class DeferredTask implements Runnable {
    // Selects which target method run() calls.
    public final int switching_field;
    public final Object mainTask;
    public final Object data;
    public final int number;
    public final Object secondTasks;

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.switching_field) {
            case 0:
                // Selector 0 requires data to be a byte array and secondTasks to be a Map.
                SQLiteDocumentOverlayCache.a((SQLiteDocumentOverlayCache) this.mainTask, (byte[]) this.data, this.number, (Map) this.secondTasks);
                return;
            default:
                // Any other selector treats data as a TransportContext and passes secondTasks to
                // Uploader.i as a Runnable.
                Uploader.i((Uploader) this.mainTask, (TransportContext) this.data, this.number, (Runnable) this.secondTasks);
                return;
        }
    }

    /**
     * The int parameter is the value forwarded as number, and the selector is the final parameter.
     */
    public DeferredTask(Object obj, Object obj2, int i, Object obj3, int i2) {
        this.switching_field = i2;
        this.mainTask = obj;
        this.data = obj2;
        this.number = i;
        this.secondTasks = obj3;
    }
}
