/*
 * Stand-in for libbox's TunOptions (sing-box engine, native, not served here): the MTU of the
 * config's tun inbound.
 */
package io.nekohasekai.libbox;

public final class TunOptions {
    private final int mtu;

    TunOptions(int mtu) {
        this.mtu = mtu;
    }

    public int getMTU() {
        return mtu;
    }
}
