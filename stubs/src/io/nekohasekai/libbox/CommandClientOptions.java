/*
 * Stand-in for libbox's CommandClientOptions (sing-box engine, native, not served here): the
 * status interval in nanoseconds.
 */
package io.nekohasekai.libbox;

public final class CommandClientOptions {
    long statusInterval = 1_000_000_000L;

    public void setStatusInterval(long statusInterval) {
        this.statusInterval = statusInterval;
    }
}
