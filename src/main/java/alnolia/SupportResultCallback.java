/*
 * Delivers an activity result to a SupportChatActivity and reads the untyped result by kind: a
 * List of file URIs for kind 0, and a permission grant flag for any other kind.
 */
package alnolia;

import androidx.activity.result.ActivityResultCallback;

import com.evreno.vpn.feature.support.SupportChatActivity;

import java.util.List;

public final class SupportResultCallback implements ActivityResultCallback {
    public final int kind;
    public final SupportChatActivity activity;

    public SupportResultCallback(SupportChatActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object result) {
        switch (this.kind) {
            case 0: {
                SupportChatActivity.deliverFileUris(this.activity, (List)result);
                break;
            }
            default: {
                // Unboxing assumes a non-null Boolean; a null result would throw
                // NullPointerException at this line.
                boolean granted = (Boolean)result;
                SupportChatActivity.onMicPermissionResult(this.activity, granted);
            }
        }
    }
}
