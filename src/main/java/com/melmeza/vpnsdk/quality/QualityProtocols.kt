/*
 * Maps numeric server types to canonical protocol ids and inspects connection configs for quality
 * reporting. Sing-box configs are parsed as JSON, and proxyOutbounds reduces them to the outbound
 * objects whose type is outside the non-proxy set. The single-tag, member-count and transport
 * lookups all build on that list. OpenVPN configs are Base64-decoded and scanned with a regex for
 * their protocol instead. Blank or malformed JSON becomes null or an empty list rather than an
 * exception.
 */
package com.melmeza.vpnsdk.quality

import android.util.Base64
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.Locale

/**
 * Protocol helpers for quality reporting: canonical protocol ids and the
 * config analysis (proxy outbounds, transport, clash controller).
 */
internal object QualityProtocols {

  const val VLESS_REALITY = "vless_reality"
  const val VMESS = "vmess"
  const val TROJAN = "trojan"
  const val HYSTERIA2 = "hysteria2"
  const val SHADOWSOCKS = "shadowsocks"
  const val WIREGUARD = "wireguard"
  const val OPENVPN = "openvpn"
  const val OPENCONNECT = "openconnect"
  const val UNKNOWN = "unknown"

  private val TRANSPORTS = setOf("tcp", "udp", "", "", "http", "httpupgrade", "quic")
  private const val OPENVPN_RE = ""
  private val NON_PROXY_OUTBOUNDS =
    setOf("direct",
          "block",
          "dns",
          "selector",
          "urltest")
  private val MEMBER_RE = Regex("")
  private val MEMBER_INVALID = Regex("")

  val GROUP_NAMES: Set<String> = setOf("auto", "proxy", "global", "direct")

  // ---- canonical mapping ---------------------------------------------------

  /** The canonical protocol id for a numeric server type. Unmapped types map
   * to [UNKNOWN]. */
  fun fromServerType(type: Int): String = when (type) {
    8 -> VLESS_REALITY
    9 -> VMESS
    10 -> TROJAN
    11 -> HYSTERIA2
    12 -> SHADOWSOCKS
    13 -> WIREGUARD
    1 -> OPENVPN
    2 -> OPENCONNECT
    else -> UNKNOWN
  }

  /** Canonical protocol ids that execute on the embedded sing-box engine. */
  fun runsOnSingBox(protocol: String): Boolean =
    protocol in
      setOf(VLESS_REALITY,
            VMESS,
            TROJAN,
            HYSTERIA2,
            SHADOWSOCKS,
            WIREGUARD)

  // ---- config analysis -----------------------------------------------------

  private fun parse(config: String?): JsonObject? = try {
    // Null or blank input never reaches the parser, and a valid JSON root that is not an object
    // also yields null; invalid JSON is caught below.
    if (config.isNullOrBlank()) null else JsonParser.parseString(config).asObjOrNull()
  } catch (_: Exception) {
    null
  }

  private fun proxyOutbounds(config: String?): List<JsonObject> {
    val root = parse(config) ?: return emptyList()
    val outbounds = root.arr("outbounds") ?: return emptyList()
    return outbounds.mapNotNull { it.asObjOrNull() }.filter {
      // Elvis binds tighter than !in, so the fallback is applied before the membership test
      // against NON_PROXY_OUTBOUNDS.
      it.str("type") ?: "" !in NON_PROXY_OUTBOUNDS
    }
  }

  /** Tag of the only proxy outbound, or null when there is not exactly one. */
  fun singleMemberTag(config: String?): String? {
    return proxyOutbounds(config).singleOrNull()?.let { it.str("tag") }
  }

  fun clashController(config: String?): Pair<String, String?>? {
    val clash = parse(config)
      ?.let { it.obj("experimental") }
      ?.let { it.obj("clash_api") } ?: return null
    val controller = clash.str("external_controller")?.trim().orEmpty()
    if (controller.isEmpty()) return null
    // Splitting at the last colon keeps IPv6 literals whole: "[::]:9090" gives port 9090 and,
    // after the brackets are stripped, host "::".
    val port = controller.substringAfterLast(':').toIntOrNull() ?: return null
    val host = controller.substringBeforeLast(':').substringAfter("[").substringBefore("]")
      .let { if (it == "::" || it == "0.0.0.0") "" else it }
    if (host != "" && host != "localhost") return null
    return "http://$host:$port" to clash.str("secret")?.ifEmpty { null }
  }

  /**
   * A null, blank or unparseable config has zero proxy outbounds, so it counts as single-member.
   */
  fun isMultiMember(config: String?): Boolean = proxyOutbounds(config).size > 1

  fun sanitizeMember(tag: String?): String? {
    // The tag is trimmed and lowercased, MEMBER_INVALID runs are replaced with "-", and the result
    // is capped at 32 characters. It is returned only if it fully matches MEMBER_RE; otherwise the
    // result is null.
    val sanitized = tag?.trim()?.lowercase()?.replace(MEMBER_INVALID, "-")
      ?.trim(*charArrayOf())?.take(32)?.trimEnd(*charArrayOf())
    return sanitized?.takeIf { it.matches(MEMBER_RE) }
  }

  private fun firstProxyOutbound(config: String?): JsonObject? = proxyOutbounds(config).firstOrNull()

  private fun decodeOpenVpn(config: String?): String = try {
    if (config.isNullOrBlank()) "" else
      String(Base64.decode(config, Base64.DEFAULT))
  } catch (_: Exception) {
    // When the text is not valid Base64, the raw config is scanned as plain text.
    config ?: ""
  }

  fun transportOf(protocol: String, config: String?): String {
    if (protocol == OPENVPN) {
      // The protocol is taken from the first capture group of OPENVPN_RE.
      val proto = Regex(OPENVPN_RE).find(decodeOpenVpn(config))?.groupValues?.get(1)?.lowercase()
      // Any captured value containing "udp" counts as udp; a missing match falls through to tcp.
      return if (proto?.contains("udp")
          == true) "udp" else "tcp"
    }
    if (runsOnSingBox(protocol)) {
      val transportType = firstProxyOutbound(config)?.let { it.obj("transport") }
        ?.let { it.str("type") }
        ?.lowercase()
      // A null type is never in the set, so the !! only runs on a matched value.
      if (transportType in TRANSPORTS) return transportType!!
    }
    // Used when no recognised transport type is found: WireGuard and Hysteria2 default to udp, and
    // everything else defaults to tcp.
    return if (protocol == WIREGUARD || protocol == HYSTERIA2) "udp" else "tcp"
  }

  /** The config itself, or "protocol|host" when the config is blank. */
  fun configVersionInput(protocol: String, host: String, config: String?): String {
    return if (config.isNullOrBlank()) "$protocol|$host" else config
  }
}
