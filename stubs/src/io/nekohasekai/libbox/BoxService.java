/*
 * Stand-in for libbox's BoxService (sing-box engine, native, not served here). It holds the parsed
 * config; start opens the tun of a tun inbound through the platform and marks the service as the
 * one running in this process, close clears it. It carries no traffic, so its totals stay 0.
 */
package io.nekohasekai.libbox;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BoxService {
    static volatile BoxService running;

    private final JSONObject config;
    private final PlatformInterface platform;
    private boolean started;
    volatile long uplinkTotal;
    volatile long downlinkTotal;

    BoxService(JSONObject config, PlatformInterface platform) {
        this.config = config;
        this.platform = platform;
    }

    public synchronized void start() throws Exception {
        if (started) throw new Exception("service already started");
        JSONArray inbounds = config.optJSONArray("inbounds");
        for (int i = 0; inbounds != null && i < inbounds.length(); i++) {
            JSONObject inbound = inbounds.optJSONObject(i);
            if (inbound == null || !"tun".equals(inbound.optString("type"))) continue;
            int fd = platform.openTun(new TunOptions(inbound));
            if (fd < 0) throw new Exception("open tun: invalid file descriptor");
        }
        started = true;
        running = this;
    }

    public synchronized void close() throws Exception {
        started = false;
        if (running == this) running = null;
    }
}
