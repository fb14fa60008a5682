/*
 * Maps a protocol slug to a numeric server type; null and unknown slugs get the same type as
 * "wireguard".
 */
package com.melmeza.vpnsdk.util

object ServerTypes {
    fun typeOf(slug: String?): Int = when (slug) {
        "openvpn" -> 1
        "any-connect" -> 2
        "shadowsocks" -> 4
        "wireguard" -> 5
        "vmess" -> 9
        "v2ray" -> 6
        "vless-singbox" -> 8
        "trojan" -> 10
        "hysteria-v2" -> 11
        "shadowsocks-singbox" -> 12
        "wireguard-singbox" -> 13
        else -> 5
    }
}
