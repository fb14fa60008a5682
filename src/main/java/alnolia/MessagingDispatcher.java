/*
 * Adapts one FirebaseMessaging instance to two callback interfaces. New tokens always go to
 * FirebaseMessaging.d, while a task success is routed by kind.
 */
package alnolia;

import com.google.android.gms.cloudmessaging.CloudMessage;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.internal.FirebaseInstanceIdInternal;
import com.google.firebase.messaging.FirebaseMessaging;

public final class MessagingDispatcher
implements FirebaseInstanceIdInternal.NewTokenListener,
OnSuccessListener {
    public final int kind;
    public final FirebaseMessaging messaging;

    public MessagingDispatcher(FirebaseMessaging messaging, int n) {
        this.kind = n;
        this.messaging = messaging;
    }

    @Override
    public void onNewToken(String string) {
        FirebaseMessaging.d(this.messaging, string);
    }

    @Override
    public void onSuccess(Object object) {
        // Only kind 1 leaves the switch through its empty case and reaches the Void handler below.
        // Every other kind, including 0 or 2, casts the result to CloudMessage and returns early.
        switch (this.kind) {
            default: {
                FirebaseMessaging.j(this.messaging, (CloudMessage)object);
                return;
            }
            case 1: 
        }
        FirebaseMessaging.a(this.messaging, (Void)object);
    }
}
