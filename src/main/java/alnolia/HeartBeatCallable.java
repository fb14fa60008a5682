/*
 * A Callable that, when called, passes its stored DefaultHeartBeatController to one of two static
 * methods chosen by kind and returns the result.
 */
package alnolia;

import com.google.firebase.heartbeatinfo.DefaultHeartBeatController;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.json.JSONException;

public final class HeartBeatCallable implements Callable {
    public final int kind;
    public final DefaultHeartBeatController controller;

    public HeartBeatCallable(final DefaultHeartBeatController controller, final int kind) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public final Object call() throws IOException, JSONException {
        // Kind 0 calls a; any other value calls d. IOException and JSONException from either
        // target reach the caller of call.
        switch (this.kind) {
            default:
                return DefaultHeartBeatController.d( this.controller);
            case 0:
                return DefaultHeartBeatController.a( this.controller);
        }
    }
}
