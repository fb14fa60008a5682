/*
 * A critical section to be run under a SynchronizationGuard. execute passes the stored uploader
 * and transport context to one of two static Uploader methods, chosen by kind, and returns that
 * method's result.
 */
package alnolia;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public final class UploadCriticalSection2 implements SynchronizationGuard.CriticalSection {
    public final int kind;
    public final TransportContext context;
    public final Uploader uploader;

    public UploadCriticalSection2(final Uploader uploader, final TransportContext context, final int kind) {
        this.kind = kind;
        this.uploader = uploader;
        this.context = context;
    }

    @Override
    public final Object execute() {
        // Kind 0 calls d; every other value, such as 1, calls a. The fields are final, so a given
        // section always makes the same call.
        switch (this.kind) {
            default:
                return Uploader.a( this.uploader, this.context);
            case 0:
                return Uploader.d( this.uploader, this.context);
        }
    }
}
