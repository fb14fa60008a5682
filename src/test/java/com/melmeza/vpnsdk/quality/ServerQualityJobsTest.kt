/*
 * The jobs of server-quality reporting, each through the entry points the SDK and the sing-box
 * strategy call: a measured session, the server filter, opting out and in, and the upload worker
 * under WorkManager posting to an HTTPS endpoint on 127.0.0.1.
 */
package com.melmeza.vpnsdk.quality

import android.app.Application
import org.robolectric.RuntimeEnvironment
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.melmeza.vpnsdk.MelmezaSDK
import com.melmeza.vpnsdk.model.VPNStatus
import com.melmeza.vpnsdk.model.VpnServer
import com.tencent.mmkv.MMKV
import java.net.UnknownHostException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
// The JDK's TLS on both ends: the test endpoint's handshake fails against Robolectric's Conscrypt.
@ConscryptMode(ConscryptMode.Mode.OFF)
class ServerQualityJobsTest {
    private val context: Application = RuntimeEnvironment.getApplication()
    private val server = UploadServer()
    private val env = QualityTestEnv

    /**
     * The test below expects this server to be reported with server_id 42, country "DE" (given
     * here in lower case) and protocol "vless_reality".
     */
    private val deServer = QualityServer(42, 42, "192.0.2.42:443", 8, "de", "Frankfurt 1", """{"outbounds":[{"type":"vless","tag":"de-1"}]}""")

    /**
     * JUnit builds a new instance for each test, so each test gets its own UploadServer on a fresh
     * loopback port and a ServerQuality restarted against it.
     */
    @Before
    fun setUp() {
        MMKV.initialize(context)
        // SynchronousExecutor runs work on the calling thread, so the upload work finishes inside
        // the test driver's call and no background thread has to be awaited.
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
            Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        env.start(context, server)
    }

    @After
    fun tearDown() = server.close()

    private fun reports(type: String) = env.queue.snapshot().filter { it.type == type }.map { it.report }

    @Test
    fun sessionIsMeasuredFromAttemptToEnd() {
        ServerQuality.onConnectAttempt(deServer)
        ServerQuality.onVpnStatus(VPNStatus.Connecting)
        ServerQuality.onVpnStatus(VPNStatus.Connected)
        // Traffic totals are fed only once the store shows a live session, so they land in the
        // connected session.
        env.waitFor("live session") { env.field<QualityStore>("store").liveSession.ifEmpty { null } }
        ServerQuality.onTrafficTotals(1_000, 10_000)
        // More than a second between the two totals readings, so they are not taken at the same
        // instant.
        Thread.sleep(1_100)
        // The down counter rises from 10_000 to 2_010_000, a delta of 2_000_000, which the
        // assertion on total_down_b below checks through the same bracketing.
        ServerQuality.onTrafficTotals(21_000, 2_010_000)
        ServerQuality.onUserDisconnect()
        ServerQuality.onVpnStatus(VPNStatus.Disconnected)
        val end = env.waitFor("session_end") { reports("session_end").firstOrNull() }

        // Exactly these three reports, in this order: the Connecting status adds no report of its
        // own.
        assertEquals(listOf("connect_attempt", "connect_result", "session_end"), env.queuedTypes())
        val attempt = reports("connect_attempt").single()
        assertEquals(42, attempt.get("server_id").asInt)
        assertEquals("DE", attempt.get("server_country").asString)
        assertEquals("vless_reality", attempt.get("protocol").asString)
        val result = reports("connect_result").single()
        assertTrue(result.get("ok").asBoolean)
        assertEquals(attempt.get("session_id"), result.get("session_id"))
        assertEquals(attempt.get("session_id"), end.get("session_id"))
        assertEquals("user", end.get("reason").asString)
        assertEquals(QualityReports.byteBracket(2_000_000), end.get("total_down_b").asInt)
        // The health-log screen reads these.
        env.waitFor("log") { env.eventTitles().takeIf { "Queued session_end" in it } }
        assertTrue(env.eventTitles().containsAll(listOf("Measuring connect", "Queued connect_attempt", "Queued connect_result")))
    }

    @Test
    fun failedAttemptIsClassifiedAndCancelledAttemptWithdrawn() {
        ServerQuality.onConnectAttempt(deServer)
        // The DNS failure is only the cause of the thrown exception, so the expected "dns" class
        // shows that the cause chain is examined.
        ServerQuality.onFailureThrowable(RuntimeException("start failed", UnknownHostException("de1.example")))
        ServerQuality.onVpnError("start failed")
        val failed = env.waitFor("failed result") { reports("connect_result").firstOrNull() }
        assertFalse(failed.get("ok").asBoolean)
        assertEquals("dns", failed.get("error_class").asString)

        ServerQuality.onConnectAttempt(deServer)
        // The wait is needed because the attempt is queued asynchronously: withdrawing it before
        // it is queued would prove nothing.
        env.waitFor("second attempt") { reports("connect_attempt").takeIf { it.size == 2 } }
        ServerQuality.onUserDisconnect()
        // Of the two queued connect_attempt reports, only the second, which has no result, is
        // expected to go.
        env.waitFor("withdrawn attempt") { reports("connect_attempt").takeIf { it.size == 1 } }
        assertEquals(listOf("connect_attempt", "connect_result"), env.queuedTypes())
    }

    /**
     * The last 12 hex digits of the UUID encode the id: 42 gives ...00000000002a.
     */
    private fun vpnServer(id: Int, ip: String) = VpnServer("b", ip, "s$id", null, 0, "vless", 8, 0, "DE", 0, null,
        "android", 0, 0, 0, 0, 0, 0.0, 0, 0, "Germany", null, null, null, null, "aaaaaaaa-bbbb-cccc-dddd-%012x".format(id))

    @Test
    fun filterHidesBlockedAndIpv6Servers() {
        // Server 42's UUID ends in ...02a: the id is read as hex.
        val servers = listOf(vpnServer(7, "198.51.100.7"), vpnServer(8, "[2001:db8::8]:443"), vpnServer(9, "198.51.100.9"),
            vpnServer(42, "198.51.100.42"))
        // Until the network is known nothing is hidden.
        assertEquals(servers, MelmezaSDK.filterServers(servers))
        // Read before connecting, so the wait below sees the bump caused by this network report
        // and not an earlier value.
        val version = ServerQuality.filterVersion.value
        env.connectWifi(context)
        env.waitFor("filter bump") { ServerQuality.filterVersion.value.takeIf { it > version } }
        // Servers 7 and 42 are blocked by the test config, and 8 has only an IPv6 address on a
        // network without IPv6, which leaves only server 9.
        assertEquals(listOf(servers[2]), MelmezaSDK.filterServers(servers))
    }

    @Test
    fun optOutWipesAndOptInReactivates() {
        ServerQuality.onConnectAttempt(deServer)
        env.waitFor("attempt") { env.eventTitles().takeIf { "Queued connect_attempt" in it } }

        // Turning reporting off is expected to clear the queue, the event log (except its own
        // entry) and the cached config at once, with no wait.
        MelmezaSDK.setServerQualityEnabled(false)
        assertFalse(MelmezaSDK.isServerQualityEnabled)
        assertEquals(0, ServerQuality.pendingReportCount())
        assertEquals(listOf("User turned reporting off"), env.eventTitles())
        assertEquals(null, env.field<QualityConfigRepository>("configRepo").current())
        // An attempt while off queues nothing; the only trace is an event whose detail names the
        // reason.
        ServerQuality.onConnectAttempt(deServer)
        assertEquals("user turned it off in Settings", ServerQuality.events.value.last().detail)

        MelmezaSDK.setServerQualityEnabled(true)
        assertTrue(MelmezaSDK.isServerQualityEnabled)
        // The Firebase secret and URL survive the wipe, so reporting is active again at once.
        assertEquals("active=true", ServerQuality.events.value.last().detail)
        assertEquals(0, ServerQuality.pendingReportCount())
    }

    /** Runs the "upload now" work under WorkManager until it has finished. */
    private fun runUploadWork() {
        // The work is enqueued as unique work with constraints, so it stays pending until the
        // driver marks them met.
        QualityUploadWorker.enqueueNow(context)
        val wm = WorkManager.getInstance(context)
        // Only the one unfinished entry is taken: earlier runs in the same test leave finished
        // entries under the same name.
        val work = wm.getWorkInfosForUniqueWork("server_quality_upload_now").get().single { !it.state.isFinished }
        WorkManagerTestInitHelper.getTestDriver(context)!!.setAllConstraintsMet(work.id)
        env.waitFor("upload work") { wm.getWorkInfoById(work.id).get()?.state?.takeIf { it.isFinished } }
    }

    private fun log() = ServerQuality.events.value.joinToString("\n") { "${it.title}: ${it.detail}" }

    /**
     * Each report gets distinct "s$it" values, so the reports are separate entries.
     */
    private fun queueReports(n: Int) = repeat(n) {
        env.queue.add(QualityReports.netAttr("s$it", 0L, 3320, "DE", null, listOf("s$it")), "epoch-1",
            System.currentTimeMillis(), 400, 3600)
    }

    @Test
    fun uploadWorkerPostsBatchesAndHandlesReplies() {
        env.connectWifi(context)
        // 413 above 50 retries in batches of 50; 200 and 204 both remove their batch.
        queueReports(52)
        server.script.addAll(listOf(413, 200, 204))
        runUploadWork()
        // The event log is the failure message, so a wrong batch sequence shows what the uploader
        // did.
        assertEquals(log(), listOf(52, 50, 2), server.uploads.map { it.envelope.getAsJsonArray("events").size() })
        val first = server.uploads.first()
        assertEquals("epoch-1", first.envelope.get("epoch_id").asString)
        assertEquals("direct", first.headers["X-sx-path"])
        // The signature is expected to be the HMAC under the test secret over the timestamp header
        // and the raw gzipped body as sent.
        assertEquals(QualityCrypto.hmacHex(QualityTestEnv.SECRET.toByteArray(), first.headers["X-sx-ts"]!!, first.raw),
            first.headers["X-sx-sig"])
        assertEquals(0, ServerQuality.pendingReportCount())

        // 400 halves the batch, then drops the one bad report.
        server.uploads.clear()
        queueReports(2)
        // Two reports: 400 on both halves the batch to one, 400 again drops that one, and the last
        // one is sent alone with 200, giving posts of 2, 1 and 1.
        server.script.addAll(listOf(400, 400, 200))
        runUploadWork()
        assertEquals(log(), listOf(2, 1, 1), server.uploads.map { it.envelope.getAsJsonArray("events").size() })
        assertEquals(0, ServerQuality.pendingReportCount())
        assertTrue("Report dropped (HTTP 400)" in env.eventTitles())

        // A second 413 at 50 or less drops the batch.
        queueReports(2)
        // Both scripted replies are 413 for a batch of two, which is at most 50, and the batch is
        // expected to be gone.
        server.script.addAll(listOf(413, 413))
        runUploadWork()
        assertEquals(0, ServerQuality.pendingReportCount())
        assertTrue("Batch dropped (HTTP 413)" in env.eventTitles())

        // Anything else keeps the batch and schedules the retry work.
        queueReports(1)
        // A 503 keeps the one report queued and schedules separate unique work for the retry.
        server.script.add(503)
        runUploadWork()
        assertEquals(1, ServerQuality.pendingReportCount())
        assertTrue("Retry #1 scheduled" in env.eventTitles())
        val retry = WorkManager.getInstance(context).getWorkInfosForUniqueWork("server_quality_upload_retry").get()
        // The retry work stays ENQUEUED because nothing marks its constraints met or advances its
        // delay.
        assertEquals(WorkInfo.State.ENQUEUED, retry.single().state)
    }
}
