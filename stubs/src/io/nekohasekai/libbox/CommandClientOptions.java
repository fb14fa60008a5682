/*
 * Stand-in for libbox's CommandClientOptions (sing-box engine, native, not served here): the
 * command the client streams (0, the log, unless set) and the status interval in nanoseconds.
 */
package io.nekohasekai.libbox;

public final class CommandClientOptions {
    int command;
    long statusInterval = 1_000_000_000L;

    public void setCommand(int command) {
        this.command = command;
    }

    public void setStatusInterval(long statusInterval) {
        this.statusInterval = statusInterval;
    }
}
