/*
 * Stand-in for libbox's PlatformInterface (sing-box engine, native, not served here): the one
 * platform call the stand-in engine makes, opening the tun device for a config's tun inbound.
 */
package io.nekohasekai.libbox;

public interface PlatformInterface {
    int openTun(TunOptions options) throws Exception;
}
