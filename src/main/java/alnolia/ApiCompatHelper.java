/*
 * Static one-line wrappers around newer platform APIs: one turns on TLS session tickets for a
 * socket, the other builds touch-delegate info from a map.
 */
package alnolia;

import android.net.ssl.SSLSockets;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.Map;

import javax.net.ssl.SSLSocket;

public abstract class ApiCompatHelper {
    public static void enableSessionTickets(SSLSocket socket) {
        SSLSockets.setUseSessionTickets(socket, true);
    }

    public static AccessibilityNodeInfo.TouchDelegateInfo createTouchDelegateInfo(final Map map) {
        return new AccessibilityNodeInfo.TouchDelegateInfo(map);
    }
}
