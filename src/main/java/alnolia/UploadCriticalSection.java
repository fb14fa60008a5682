/*
 * Captures an owner, a payload and a long timestamp, and serves two unrelated callback shapes. As
 * a SynchronizationGuard.CriticalSection, execute() forwards to Uploader.g. As a Task
 * Continuation, then(Task) forwards to ConfigFetchHandler.e. The constructor used fixes what owner
 * and payload hold, so only the matching method may be called.
 */
package alnolia;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;

import java.util.HashMap;

public final class UploadCriticalSection implements Continuation, SynchronizationGuard.CriticalSection {
    public final Object owner;
    public final Object payload;
    public final long timestamp;

    public UploadCriticalSection(Uploader uploader, TransportContext context, long timestamp) {
        this.owner = uploader;
        this.payload = context;
        this.timestamp = timestamp;
    }

    /**
     * Needs an instance from the Uploader constructor; timestamp is passed through without
     * conversion.
     */
    @Override
    public Object execute() {
        long time = this.timestamp;
        {
            return Uploader.g((Uploader) this.owner, (TransportContext) this.payload, time);
        }
    }

    @Override
    public Object then(Task task) {
        // Needs an instance from the ConfigFetchHandler constructor; the completed task is passed
        // last, after the captured time and map.
        long time = this.timestamp;
        {
            HashMap values = (HashMap) this.payload;
            return ConfigFetchHandler.e((ConfigFetchHandler) this.owner, time, values, task);
        }
    }

    /**
     * Parameter order differs from the Uploader constructor: the timestamp comes second and the
     * map last.
     */
    public UploadCriticalSection(ConfigFetchHandler handler, long timestamp, HashMap values) {
        this.owner = handler;
        this.timestamp = timestamp;
        this.payload = values;
    }
}
