/*
 * Decides which servers to hide for the current network. It hides IPv6 entries when the network
 * lacks IPv6, and entries whose most specific matching rule is blocked. filter and shouldHide read
 * a FilterContext, and isBlocked ranks candidate rules with blockLevel, then ipId, then protocol.
 * resolveOperator produces the operator string that rules match on. pruneIpv6Members separately
 * rewrites a JSON proxy config.
 */
package com.melmeza.vpnsdk.quality

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import kotlin.comparisons.compareBy

/**
 * Rule engine for hiding servers: IPv6 family and blocked rules, resolved by specificity at
 * query time.
 */
object QualityRuleEngine {

    const val FAMILY_V4 = "v4"
    const val FAMILY_V6 = "v6"
    private const val WILDCARD = "*"
    private const val STATUS_BLOCKED = "blocked"
    private val GROUP_TYPES = setOf("selector", "urltest")

    /** Specificity of a rule's match: 3 operator+net+family, 2 operator with any net/family, 1 wildcards, 0 none. */
    private fun blockLevel(op: String, net: String, v6: Boolean, r: BlockedRule): Int = when {
        // Level 3 needs the rule's ipv6 to equal the context flag exactly, while levels 2 and 1
        // need it unset, so a rule with ipv6 set but a different operator matches nothing.
        r.operator == op && r.netType == net && r.ipv6 == v6 -> 3
        r.operator == op && r.netType == WILDCARD && r.ipv6 == null -> 2
        r.operator == WILDCARD && r.netType == WILDCARD && r.ipv6 == null -> 1
        else -> 0
    }

    private fun protocolRank(r: BlockedRule) = if (r.protocol != null) 1 else 0
    private fun ipIdRank(r: BlockedRule) = if (r.ipId != null) 1 else 0

    /** Whether the context is blocked: the most specific matching rule wins (level, then ipId, then
     *  protocol). No match = not blocked. */
    fun isBlocked(
        rules: List<BlockedRule>, sid: Int, ipId: Int, family: String, protocol: String,
        op: String, net: String, v6: Boolean,
    ): Boolean = rules.asSequence()
        .filter {
            // A null ipId or protocol acts as a wildcard. The winning rule's status decides: a
            // level-3 rule with any status other than blocked outranks a level-1 wildcard block
            // and keeps the server visible. After all three keys, ties keep the earlier rule.
            it.serverId == sid && it.family == family &&
                (it.ipId == null || it.ipId == ipId) &&
                (it.protocol == null || it.protocol.equals(protocol, ignoreCase = true)) &&
                blockLevel(op, net, v6, it) > 0
        }
        .maxWithOrNull(compareBy<BlockedRule> { blockLevel(op, net, v6, it) }.thenBy(::ipIdRank).thenBy(::protocolRank))
        ?.status == STATUS_BLOCKED

    /** Address family of a server address: v6 for an IPv6 literal host, else v4. */
    fun familyOf(address: String?): String =
        if (isIpv6Literal(hostOf(address))) FAMILY_V6 else FAMILY_V4

    /** True if the host is an IPv6 literal, bracketed or plain. */
    fun isIpv6Literal(host: String?): Boolean {
        if (host.isNullOrBlank()) return false
        // Drops a leading bracket, a port after the closing bracket and a zone after %, so
        // "[fe80::1%wlan0]:443" is checked as "fe80::1".
        val h = host.trim().removePrefix("[").substringBefore(']').substringBefore('%')
        if (h.count { it == ':' } < 2) return false
        return h.all { it.isDigit() || it in 'a'..'f' || it in 'A'..'F' || it == ':' || it == '.' }
    }

    /** Host from "addr:port"; "" for null. A bare IPv6 literal is returned whole. */
    fun hostOf(address: String?): String {
        val a = address?.trim().orEmpty()
        if (a.startsWith("[")) return a.substringAfter("[").substringBefore(']') // [v6]:port
        // Without brackets the port can't be split off, so "2001:db8::1" stays whole, while
        // "example.com:443" becomes "example.com".
        if (a.count { it == ':' } >= 2) return a                                  // bare IPv6
        return a.substringBefore(':')                                             // v4/domain: host:port
    }

    /**
     * Removes outbounds with an IPv6-literal server from the member lists of selector/urltest groups
     * and repoints a group `default` that named one of them to the group's first remaining member.
     * The config is returned unchanged if any group would be left empty, nothing was removed, or it
     * cannot be parsed.
     */
    fun pruneIpv6Members(config: String): String {
        try {
            val root = JsonParser.parseString(config).asObjOrNull() ?: return config
            val outbounds = root.get("outbounds")?.takeIf { it.isJsonArray }?.asJsonArray ?: return config
            val v6Tags = HashSet<String>()
            val groups = ArrayList<JsonObject>()
            // Group outbounds are never tested for IPv6; only plain outbounds with an IPv6-literal
            // server add their tag.
            for (element in outbounds) {
                val outbound = element.asObjOrNull() ?: continue
                val type = outbound.str("type") ?: ""
                if (type in GROUP_TYPES) {
                    groups.add(outbound)
                    continue
                }
                if (isIpv6Literal(outbound.str("server"))) {
                    outbound.str("tag")?.let { v6Tags.add(it) }
                }
            }
            if (v6Tags.isEmpty() || groups.isEmpty()) return config
            // Per group: all member tags and the members that remain after pruning.
            val members = groups.map { group ->
                val all = (group.arr("outbounds") ?: emptyList<JsonElement>())
                    .mapNotNull { member -> member.takeIf { it.isJsonPrimitive }?.asString }
                all to all.filter { it !in v6Tags }
            }
            // All checks finish before any group is changed, so either every group is rewritten or
            // none is, and kept.first() below always has an element.
            if (members.any { it.second.isEmpty() }) return config
            if (members.all { (all, kept) -> all.size == kept.size }) return config
            groups.forEachIndexed { i, group ->
                val kept = members[i].second
                // The parsed tree is changed in place; the new list holds only the string tags, so
                // non-string members are dropped.
                group.add("outbounds", JsonArray().apply { kept.forEach { add(it) } })
                val default = group.str("default")
                if (default != null && default in v6Tags) {
                    group.add("default", JsonPrimitive(kept.first()))
                }
            }
            return root.toString()
        } catch (e: Exception) {
            return config
        }
    }

    fun resolveOperator(netType: String, mccMnc: String, asn: Long?, byMcc: Map<String, String>, byAsn: Map<String, String>): String {
        // The MCC-MNC map is used only on cellular. Otherwise, or on a miss, the ASN's decimal
        // string is the key, and an unmapped 64500 becomes "as64500".
        if (netType == "cell" && mccMnc.isNotEmpty()) {
            byMcc[mccMnc]?.let { return it }
        }
        if (asn != null) return byAsn[asn.toString()] ?: "as$asn"
        return "unknown"
    }

    fun <T> filter(items: List<T>, ctx: FilterContext, entryOf: (T) -> ServerEntry?): List<T> {
        if (!ctx.networkKnown) return items // network unknown ⇒ no filter
        // These shortcuts mirror shouldHide and skip the per-item entry lookup when no rule could
        // hide anything.
        if (!ctx.hideIpv6 && !(ctx.hideBlocked && ctx.rules.isNotEmpty())) return items // nothing to filter
        return items.filter { item ->
            val e = entryOf(item) ?: return@filter true // no entry ⇒ don't hide
            !shouldHide(e, ctx)
        }
    }

    /**
     * Whether a node is hidden from the server list: IPv6 entries when `hideIpv6 && !hasIpv6`,
     * then blocked entries when `hideBlocked` and rules exist.
     */
    fun shouldHide(entry: ServerEntry, ctx: FilterContext): Boolean {
        if (!ctx.networkKnown) return false // network unknown ⇒ no filter
        if (ctx.hideIpv6 && !ctx.hasIpv6 && entry.family == "v6") return true
        if (ctx.hideBlocked && ctx.rules.isNotEmpty()) {
            // The network's hasIpv6, not the entry's family, is the v6 flag for rule matching.
            return isBlocked(ctx.rules, entry.serverId, entry.ipId, entry.family, entry.protocol, ctx.operator, ctx.netType, ctx.hasIpv6)
        }
        return false
    }
}
