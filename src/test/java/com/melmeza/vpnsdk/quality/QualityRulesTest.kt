/*
 * The rules the quality jobs rest on: failure classification, the blocked-rule engine and the
 * report queue's batching.
 */
package com.melmeza.vpnsdk.quality

import android.app.Application
import com.google.gson.JsonObject
import com.melmeza.vpnsdk.quality.QualityFailureClassifier.Hint
import java.io.File
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The plain Application replaces VpnApplication, so its process start does not run; these rules
 * need no config or server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class QualityRulesTest {
    private val c = QualityFailureClassifier

    @Test
    fun classifierKeepsItsPriorities() {
        // "network is unreachable" outranks the "timeout" in the same text, and offline = true
        // gives no_network whatever the text says.
        assertEquals("no_network", c.classify("network is unreachable, timeout"))
        assertEquals("no_network", c.classify("anything", offline = true))
        assertEquals("reality_auth", c.classify("REALITY handshake failed"))
        // A plain TLS handshake gives tcp_timeout, while a REALITY handshake above gives
        // reality_auth, so the REALITY match outranks it.
        assertEquals("tcp_timeout", c.classify("TLS handshake did not complete"))
        assertEquals("dns", c.classify("lookup de1.example: no such host"))
        // "reset" outranks the "timeout" in the same message.
        assertEquals("tcp_reset", c.classify("connection reset after timeout"))
        assertEquals("core_start", c.classify("invalid config"))
        // Blank text gives unknown.
        assertEquals("unknown", c.classify("  "))
    }

    @Test
    fun throwablesAlertsAndOpenVpnStates() {
        // The cause chain is examined: the wrapper's UnknownHostException cause yields dns.
        assertEquals("dns", c.classifyThrowable(RuntimeException("wrapper", UnknownHostException("x"))))
        assertEquals("tcp_timeout", c.classifyThrowable(ConnectException("connect timed out")))
        // Same exception type as the line above; the message decides between timeout and reset.
        assertEquals("tcp_reset", c.classifyThrowable(ConnectException("Connection refused")))
        assertEquals("tcp_timeout", c.classifyThrowable(SocketTimeoutException()))
        assertEquals("unknown", c.classifyThrowable(null))
        // A permission request is not a failure, so no class is returned.
        assertNull(c.classifySingBoxAlert("RequestNotificationPermission", "x"))
        assertEquals("core_start", c.classifySingBoxAlert("StartService", null))
        // The state is matched despite its leading space, and the message gives the cause.
        assertEquals(Hint.Cause("tcp_reset"), c.openVpnHint(null, " reconnecting", "connection reset"))
        // A state with no reply yet gives a Progress hint, not a Cause.
        assertEquals(Hint.Progress("tcp_timeout"), c.openVpnHint("LEVEL_CONNECTING_NO_SERVER_REPLY_YET", "RECONNECTING", null))
        assertEquals(Hint.Cause("core_start"), c.openVpnHint(null, "AUTH_FAILED", "tls error"))
        // With false, a value of 10_000 gives tcp_timeout and 3_000 gives core_start.
        assertEquals("tcp_timeout", c.fallback(false, 10_000))
        assertEquals("core_start", c.fallback(false, 3_000))
    }

    /**
     * Every rule carries 7 and "v4", which match the 7 and "v4" passed to isBlocked; ipId stays
     * null unless given.
     */
    private fun rule(op: String, net: String, ipv6: Boolean?, status: String, ipId: Int? = null, protocol: String? = null) =
        BlockedRule(7, ipId, "v4", protocol, op, net, ipv6, status)

    @Test
    fun mostSpecificRuleWins() {
        val e = QualityRuleEngine
        val wildcard = rule("*", "*", null, "blocked")
        assertTrue(e.isBlocked(listOf(wildcard), 7, 70, "v4", "vmess", "as3320", "wifi", false))
        // With 8 in place of 7 the wildcard no longer applies.
        assertFalse(e.isBlocked(listOf(wildcard), 8, 70, "v4", "vmess", "as3320", "wifi", false))
        // An exact operator+net+ipv6 "ok" outranks the wildcard block; an ipId-specific rule outranks both.
        val exactOk = rule("as3320", "wifi", false, "ok")
        assertFalse(e.isBlocked(listOf(wildcard, exactOk), 7, 70, "v4", "vmess", "as3320", "wifi", false))
        // The list order is reversed here, so specificity, not position, decides.
        assertTrue(e.isBlocked(listOf(exactOk, rule("as3320", "wifi", false, "blocked", ipId = 70)), 7, 70, "v4", "vmess", "as3320", "wifi", false))
        // A rule with ipv6 set matches only at the exact level.
        assertFalse(e.isBlocked(listOf(rule("*", "*", true, "blocked")), 7, 70, "v4", "vmess", "as3320", "wifi", true))
        // On wifi the operator is "as" plus the ASN, so 64500 gives "as64500". On cell, the code
        // "26201" is looked up in the map instead.
        assertEquals("as64500", e.resolveOperator("wifi", "26201", 64500, mapOf("26201" to "telekom"), emptyMap()))
        assertEquals("telekom", e.resolveOperator("cell", "26201", 64500, mapOf("26201" to "telekom"), emptyMap()))
    }

    @Test
    fun ipv6MembersArePrunedOnlyWhenEveryGroupKeepsOne() {
        // Group member a has an IPv4 server, b an IPv6 one, and b is the default.
        val config = """{"outbounds":[{"type":"urltest","tag":"auto","outbounds":["a","b"],"default":"b"},
            {"type":"vless","tag":"a","server":"192.0.2.1"},{"type":"vless","tag":"b","server":"2001:db8::1"}]}"""
        val pruned = QualityRuleEngine.pruneIpv6Members(config)
        // b is removed and the default moves to a.
        assertTrue(pruned.contains(""""outbounds":["a"],"default":"a""""))
        val allV6 = config.replace("192.0.2.1", "2001:db8::2")
        // If every member is IPv6, pruning would empty the group, so the config comes back
        // unchanged.
        assertEquals(allV6, QualityRuleEngine.pruneIpv6Members(allV6))
    }

    private fun report(type: String, id: String) = JsonObject().apply { addProperty("type", type); addProperty("event_id", id) }

    @Test
    fun queueBatchesOneEpochAtATimeAndTrims() {
        // Each queue gets its own file in a new temporary directory.
        val q = QualityReportQueue(File(Files.createTempDirectory("q").toFile(), "queue.json"))
        q.add(report("quality", "a"), "e1", 1_000, 10, 3600)
        q.add(report("quality", "b"), "e2", 2_000, 10, 3600)
        q.add(report("session_end", "c"), "e1", 3_000, 10, 3600)
        // Epoch e1 comes first; its entries a and c are taken together, and b of e2 is left out.
        val batch = q.nextBatch(5)!!
        assertEquals("e1", batch.epochId)
        assertEquals(setOf("a", "c"), batch.getEventIds())
        // A limit of 1 takes only the first entry of e1.
        assertEquals(listOf("a"), q.nextBatch(1)!!.entries.map { it.eventId })
        assertFalse(q.onlySummaries())
        // Removes by event id, leaving only b.
        q.remove(batch.getEventIds())
        assertEquals(listOf("b"), q.snapshot().map { it.eventId })
        assertTrue(q.onlySummaries())
        // Over the count cap the oldest go first; past the age limit entries are dropped.
        q.add(report("quality", "d"), "e2", 4_000, 2, 3600)
        q.add(report("quality", "e"), "e2", 5_000, 2, 3600)
        // With a cap of 2, adding d and e pushes out b, the oldest.
        assertEquals(listOf("d", "e"), q.snapshot().map { it.eventId })
        // With now at 6_000 and a limit of 1, d (added at 4_000) is dropped and e (5_000) stays.
        q.prune(5_000 + 1_000, 10, 1)
        assertEquals(listOf("e"), q.snapshot().map { it.eventId })
        // A queue on a new, empty file gives no batch.
        assertNull(QualityReportQueue(File(Files.createTempDirectory("q").toFile(), "queue.json")).nextBatch(5))
    }
}
