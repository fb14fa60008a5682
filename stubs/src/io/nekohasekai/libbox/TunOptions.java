/*
 * Stand-in for libbox's TunOptions (sing-box engine, native, not served here): the MTU and the
 * addresses of the config's tun inbound.
 */
package io.nekohasekai.libbox;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TunOptions {
    private final int mtu;
    private final List<String> addresses = new ArrayList<>();

    TunOptions(JSONObject inbound) {
        mtu = inbound.optInt("mtu", 9000);
        // "address", or the older "inet4_address" / "inet6_address": a prefix or a list of them.
        for (String field : new String[] {"address", "inet4_address", "inet6_address"}) {
            Object value = inbound.opt(field);
            if (value instanceof String) addresses.add((String) value);
            for (int i = 0; value instanceof JSONArray && i < ((JSONArray) value).length(); i++) {
                addresses.add(((JSONArray) value).optString(i));
            }
        }
    }

    public int getMTU() {
        return mtu;
    }

    /** The tun's IPv4 and IPv6 addresses with their prefix lengths, e.g. "10.0.0.1/30". */
    public List<String> getAddresses() {
        return addresses;
    }
}
