/*
 * Holds three captured values and completes one of two Task callbacks. As a SuccessContinuation,
 * then(Object) forwards to ConfigCacheClient.a; as a Continuation, then(Task) forwards to
 * FcmBroadcastProcessor.a. The constructor used decides which callback may be called, because the
 * other one casts owner and payload to the wrong types.
 */
package alnolia;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FcmBroadcastProcessor;
import com.google.firebase.remoteconfig.internal.ConfigCacheClient;
import com.google.firebase.remoteconfig.internal.ConfigContainer;

public final class TaskContinuation implements SuccessContinuation, Continuation {
    public final Object owner;
    public final Object payload;
    public final boolean enabled;

    /**
     * Builds the form used by then(Task): owner holds the Context and payload holds the Intent.
     */
    public TaskContinuation(Context context, Intent intent, boolean flag) {
        this.owner = context;
        this.payload = intent;
        this.enabled = flag;
    }

    /**
     * Works only on instances built with the ConfigCacheClient constructor; the incoming result is
     * cast to Void, so the preceding task must produce null.
     */
    @Override
    public Task then(Object obj) {
        boolean flag = this.enabled;
        {
            Void value = (Void) obj;
            return ConfigCacheClient.a((ConfigCacheClient) this.owner, flag, (ConfigContainer) this.payload, value);
        }
    }

    public TaskContinuation(ConfigCacheClient value, boolean enabled, ConfigContainer payload) {
        this.owner = value;
        this.enabled = enabled;
        this.payload = payload;
    }

    /**
     * Works only on instances built with the Context and Intent constructor; the completed task
     * itself is passed on, not its result.
     */
    @Override
    public Object then(Task task) {
        boolean flag = this.enabled;
        {
            return FcmBroadcastProcessor.a((Context) this.owner, (Intent) this.payload, flag, task);
        }
    }
}
