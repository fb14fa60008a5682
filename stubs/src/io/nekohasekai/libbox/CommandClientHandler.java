/*
 * Stand-in for libbox's CommandClientHandler (sing-box engine, native, not served here): the
 * status callbacks of a command client.
 */
package io.nekohasekai.libbox;

public interface CommandClientHandler {
    void connected();

    void disconnected(String message);

    void writeStatus(StatusMessage message);
}
