/*
 * As a Runnable, either finishes the chat or hides the overlay on the stored support chat
 * activity, chosen by kind.
 */
package alnolia;

import com.evreno.vpn.feature.support.SupportChatActivity;

public final class SupportChatRunnable implements Runnable {
    public final int kind;
    public final SupportChatActivity activity;

    public SupportChatRunnable(SupportChatActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Any value other than 0 hides the overlay.
        switch (kind) {
            case 0:
                SupportChatActivity.finishChat(activity);
                break;
            default:
                SupportChatActivity.hideOverlay(activity);
                break;
        }
    }
}
