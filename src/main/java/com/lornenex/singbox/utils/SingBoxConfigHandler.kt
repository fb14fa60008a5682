/*
 * Reads and rewrites sing-box JSON config strings: it reports the protocol of the first outbound,
 * changes the Clash API default mode, and points remote rule sets at local files. Every function
 * parses a fresh JSONObject and, on a parse error or a missing section, returns a fallback, either
 * "unknown" or the input unchanged, instead of throwing.
 */
package com.lornenex.singbox.utils

import android.content.Context
import org.json.JSONObject

object SingBoxConfigHandler {

    private val BUILTIN_TYPES = setOf("direct", "block", "dns")
    private val UTILITY_TYPES = setOf("direct", "block", "dns")
    private val GROUP_TYPES = setOf("selector", "urltest")

    /**
     * Selector and urltest outbounds are followed through their child tags depth-first until a
     * concrete type is found; a selector listing direct then vmess yields vmess, because direct
     * resolves to unknown.
     */
    private fun resolveProtocol(current: JSONObject, outboundMap: Map<String, JSONObject>): String {
        val type = current.optString("type") ?: return "unknown"

        // Any other type, including an empty string when type is absent, is returned as is.
        if (type !in UTILITY_TYPES && type !in GROUP_TYPES) {
            return type
        }

        if (type in GROUP_TYPES) {
            val children = current.optJSONArray("outbounds") ?: return "unknown"
            for (i in 0 until children.length()) {
                val childTag = children.optString(i) ?: continue
                val child = outboundMap[childTag] ?: continue
                val resolved = resolveProtocol(child, outboundMap)
                if (resolved != "unknown") return resolved
            }
        }

        return "unknown"
    }

    fun extractProtocol(jsonString: String): String {
        return try {
            val root = JSONObject(jsonString)
            val outbounds = root.optJSONArray("outbounds") ?: return "unknown"

            val outboundMap = mutableMapOf<String, JSONObject>()
            // Outbounds without a tag are skipped; with duplicate tags the later entry wins.
            for (i in 0 until outbounds.length()) {
                val outbound = outbounds.optJSONObject(i) ?: continue
                val tag = outbound.optString("tag")
                if (tag.isNotEmpty()) {
                    outboundMap[tag] = outbound
                }
            }

            // Only the first outbound decides the result; the map is there so group children can
            // be looked up.
            val first = outbounds.optJSONObject(0) ?: return "unknown"
            resolveProtocol(first, outboundMap)
        } catch (_: Exception) {
            "unknown"
        }
    }

    fun updateDefaultMode(jsonString: String, newMode: String): String {
        return try {
            val root = JSONObject(jsonString)
            // Only changes an existing experimental.clash_api object; none is created when
            // missing.
            val experimental = root.optJSONObject("experimental") ?: return jsonString
            val clashApi = experimental.optJSONObject("clash_api") ?: return jsonString
            clashApi.put("default_mode", newMode)
            root.toString()
        } catch (_: Exception) {
            jsonString
        }
    }

    /**
     * Replaces remote rule-set entries with `local` entries pointing at the
     * on-device copies managed by [RuleSetManager] -- but only those whose
     * file exists. Entries without a file on the device are left untouched.
     */
    fun useLocalRuleSets(jsonString: String, context: Context): String {
        return try {
            val root = JSONObject(jsonString)
            val ruleSets = root.optJSONObject("route")?.optJSONArray("rule_set") ?: return jsonString
            for (i in 0 until ruleSets.length()) {
                val ruleSet = ruleSets.optJSONObject(i) ?: continue
                if (ruleSet.optString("type") != "remote") continue
                val tag = ruleSet.optString("tag")
                if (tag.isEmpty()) continue
                val file = RuleSetManager.fileFor(context, tag)
                // A remote entry is replaced only when its local file exists; the new entry keeps
                // just tag, type, format and path, dropping every other field of the remote one.
                if (!file.exists()) continue
                ruleSets.put(
                    i,
                    JSONObject()
                        .put("tag", tag)
                        .put("type", "local")
                        .put("format", "binary")
                        .put("path", file.absolutePath)
                )
            }
            root.toString()
        } catch (_: Exception) {
            jsonString
        }
    }
}
