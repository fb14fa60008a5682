/*
 * The sing-box tunnel's jobs through MelmezaSDK and the strategy that SingBoxInitializer registers
 * at app start, against the consumer-API stand-in (stubs.StubEnvironment) on 127.0.0.1 and the
 * engine stand-in: connect, the tun that a config's tun inbound names, session time and speed,
 * disconnect, a revoked consent, a silent switch, the 4601 config errors and the package-added
 * reload. Intents the code sends to VPNService are handed to it here, as the system would; VPN
 * consent is granted through ShadowVpnService, and ShadowTunBuilder stands in for the system's tun
 * device.
 */
package com.lornenex.singbox

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.net.VpnService
import android.os.Looper
import android.os.ParcelFileDescriptor
import androidx.startup.InitializationProvider
import androidx.startup.Initializer
import com.lornenex.singbox.bg.VPNService
import com.lornenex.singbox.constant.Status
import com.lornenex.singbox.utils.RuleSetManager
import com.melmeza.vpnsdk.MelmezaSDK
import com.melmeza.vpnsdk.ProtocolRegistry
import com.melmeza.vpnsdk.listener.MelmezaVpnActivity
import com.melmeza.vpnsdk.model.SplitTunnelPackage
import com.melmeza.vpnsdk.model.VPNStatus
import com.melmeza.vpnsdk.model.VpnServer
import com.melmeza.vpnsdk.model.VpnState
import com.melmeza.vpnsdk.quality.ServerQuality
import com.melmeza.vpnsdk.util.UserDefaults
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowParcelFileDescriptor
import org.robolectric.shadows.ShadowVpnService
import stubs.ConsumerApiServer
import stubs.StubEnvironment
import java.io.File
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowTunBuilder::class, ShadowTunFd::class])
class SingBoxTunnelTest {

    private lateinit var env: StubEnvironment
    private lateinit var servers: List<VpnServer>
    private val app get() = RuntimeEnvironment.getApplication()
    private val events = Recorder()
    private var service: ServiceController<VPNService>? = null
    private var lastStart: Intent? = null
    private var startId = 0

    @Before
    fun setUp() {
        VPNService.status.value = Status.Stopped
        ShadowTunBuilder.established.clear()
        ShadowTunBuilder.networks.clear()
        ShadowVpnService.setPrepareResult(null) // VPN consent granted
        startInitializers()
        env = StubEnvironment.start()
        env.loadConfig(app)
        login()
        MelmezaSDK.disAllowedSplitTunnelPackages = arrayListOf()
        MelmezaSDK.init()
        MelmezaSDK.setVpnLifecycleListener(events)
    }

    @After
    fun tearDown() {
        service?.destroy()
        env.close()
    }

    /** Logs in with the stub's access key; the SDK keeps the server list, configs included. */
    private fun login() {
        servers = env.login().getOrThrow().serverList
    }

    private fun server(name: String) = servers.first { it.ipName == name }

    /** Hands VPNService the intents the code started it with, as the system would. */
    private fun deliverServiceIntents() {
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: return
            if (intent.component?.className != VPNService::class.java.name) continue
            if (intent.action == VPNService.ACTION_START) lastStart = intent
            service = service?.withIntent(intent)?.startCommand(0, ++startId)
                ?: Robolectric.buildService(VPNService::class.java, intent).create().startCommand(0, ++startId)
        }
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.nanoTime() + 15_000_000_000L
        while (!condition()) {
            check(System.nanoTime() < end) { "timed out waiting for $what; events ${events.statuses}" }
            deliverServiceIntents()
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private fun connect(name: String = "Singapore 1") {
        MelmezaSDK.startConnect(server(name))
        waitFor("Connected") { events.statuses.lastOrNull() == VPNStatus.Connected }
    }

    @Test
    fun connectDecryptsConfigAndReachesConnected() {
        assertTrue(ProtocolRegistry.has(8))
        MelmezaSDK.startConnect(server("Singapore 1"))
        waitFor("Connected") { events.statuses.lastOrNull() == VPNStatus.Connected }
        assertEquals(listOf(VPNStatus.Connecting, VPNStatus.Connecting, VPNStatus.Connected), events.statuses)
        assertTrue(MelmezaSDK.isVpnConnected())
        assertTrue(events.errors.isEmpty())
        // The engine got the decrypted config, with a tun inbound (the tun was built) and the
        // Clash mode of the connection mode (global by default).
        val config = JSONObject(lastStart!!.getStringExtra(VPNService.EXTRA_CONFIG)!!)
        val port = env.server.servers.first { it.name == "Singapore 1" }.port
        assertEquals(port, config.getJSONArray("outbounds").getJSONObject(0).getInt("server_port"))
        assertEquals("tun", config.getJSONArray("inbounds").getJSONObject(0).getString("type"))
        assertEquals("global", config.getJSONObject("experimental").getJSONObject("clash_api").getString("default_mode"))
        assertEquals(1, ShadowTunBuilder.established.size)
        assertEquals(listOf(listOf("address 172.19.0.1/30", "route 0.0.0.0/0")), ShadowTunBuilder.networks)
        assertTrue(shadowOf(service!!.get()).lastForegroundNotification != null)
        assertTrue(File(RuleSetManager.dir(app), "geoip-cn.srs").exists())
    }

    @Test
    fun tunInboundAddressesBuildTheTun() {
        val singapore = env.server.servers.first { it.name == "Singapore 1" }
        val tun = JSONObject("""{"type":"tun","tag":"tun-in","address":["10.66.0.1/30","fd66:ce0::1/126"],"mtu":1380}""")
        val config = JSONObject(ConsumerApiServer.singBoxConfig(singapore.slug, singapore.port)).put("inbounds", JSONArray().put(tun))
        singapore.config = ConsumerApiServer.encryptConfig(config.toString())
        login()
        connect()
        val built = listOf("address 10.66.0.1/30", "address fd66:ce0::1/126", "route 0.0.0.0/0", "route ::/0")
        assertEquals(listOf(built), ShadowTunBuilder.networks)
    }

    @Test
    fun sessionTimeAndSpeedReachVpnState() {
        connect()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        events.speeds.clear()
        waitFor("a speed update") { events.speeds.isNotEmpty() }
        val state = events.speeds.last()
        assertEquals("00:00:03", state.sessionTime)
        assertTrue(state.downloadSpeed.endsWith(" KB/s") && state.uploadSpeed.endsWith(" KB/s"))
        // The engine's status stream feeds the traffic totals of the quality telemetry.
        val totals = CopyOnWriteArrayList<Long>()
        ServerQuality.singBoxTrafficSource!!.start { up, down -> totals += up + down }
        waitFor("traffic totals") { totals.isNotEmpty() }
        ServerQuality.singBoxTrafficSource!!.stop()
    }

    @Test
    fun disconnectStopsTunnelAndTimer() {
        connect()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        MelmezaSDK.stopConnect()
        waitFor("Disconnected") { events.statuses.lastOrNull() == VPNStatus.Disconnected }
        assertEquals(Status.Stopped, VPNService.status.value)
        assertFalse(MelmezaSDK.isVpnConnected())
        assertTrue(shadowOf(service!!.get()).isStoppedBySelf)
        // A new session counts from zero.
        connect()
        events.speeds.clear()
        waitFor("a speed update") { events.speeds.isNotEmpty() }
        assertEquals("00:00:00", events.speeds.last().sessionTime)
    }

    @Test
    fun revokedConsentEndsTunnel() {
        connect()
        ShadowVpnService.setPrepareResult(Intent())
        service!!.get().onRevoke()
        waitFor("Disconnected") { events.statuses.lastOrNull() == VPNStatus.Disconnected }
        assertFalse(MelmezaSDK.isVpnConnected())
        assertEquals(Status.Stopped, VPNService.status.value)
    }

    @Test
    fun silentSwitchKeepsClientConnected() {
        connect()
        events.statuses.clear()
        val tokyo = server("Tokyo 1")
        MelmezaSDK.switchServerSilently(tokyo)
        waitFor("the new tunnel") { ShadowTunBuilder.established.size == 2 && VPNService.status.value == Status.Started }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(VPNStatus.Connected), events.statuses)
        assertEquals(tokyo.ipUuid, UserDefaults().getSelectedServerID())
    }

    @Test
    fun unusableConfigEndsInError4601() {
        MelmezaSDK.startConnect(server("Paris 1"))
        waitFor("the error") { events.errors.isNotEmpty() }
        assertEquals(MelmezaSDK.ERROR_CONFIG_UNAVAILABLE, events.errors.single().second)
        assertEquals(VPNStatus.Disconnected, events.statuses.last())
        assertNull(service)
        // As a silent switch target it only reports the error: the running tunnel stays.
        connect()
        events.statuses.clear()
        MelmezaSDK.switchServerSilently(server("Paris 1"))
        waitFor("the second error") { events.errors.size == 2 }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(events.statuses.isEmpty())
        assertEquals(Status.Started, VPNService.status.value)
    }

    @Test
    fun installedDisallowedAppReloadsTunnel() {
        MelmezaSDK.disAllowedSplitTunnelPackages = arrayListOf(SplitTunnelPackage(packageTitle = "com.example.later"))
        connect()
        assertEquals(listOf(emptyList<String>()), ShadowTunBuilder.established)
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.example.later" })
        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.later")))
        waitFor("the reload") { ShadowTunBuilder.established.size == 2 }
        assertEquals(listOf("com.example.later"), ShadowTunBuilder.established[1])
        assertEquals(listOf(VPNStatus.Connecting, VPNStatus.Connecting, VPNStatus.Connected), events.statuses)
        // Other installs leave the tunnel alone.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.example.other" })
        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")))
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(app).nextStartedService)
    }
}

/** Records what the SDK reports to the app. */
private class Recorder : MelmezaVpnActivity {
    val statuses = CopyOnWriteArrayList<VPNStatus>()
    val errors = CopyOnWriteArrayList<Pair<String, Int?>>()
    val speeds = CopyOnWriteArrayList<VpnState>()
    override fun onVpnPermissionRequired(vpnIntent: Intent) {}
    override fun onVpnStatusChanged(status: VPNStatus) { statuses += status }
    override fun onVpnSpeedUpdated(vpnState: VpnState) { speeds += vpnState }
    override fun onVpnError(errorMessage: String, errorCode: Int?) { errors += errorMessage to errorCode }
}

/**
 * The system's tun device: establish returns a file, and addDisallowedApplication fails for apps
 * that are not installed, as on a device. Records the disallowed apps, and the addresses and routes,
 * of each tun. Addresses are taken as given (the JVM lacks Android's numeric address parser).
 */
@Implements(VpnService.Builder::class)
class ShadowTunBuilder {
    @RealObject
    private lateinit var builder: VpnService.Builder
    private val disallowed = mutableListOf<String>()
    private val network = mutableListOf<String>()

    @Implementation
    fun addAddress(address: String, prefixLength: Int): VpnService.Builder =
        builder.also { network += "address $address/$prefixLength" }

    @Implementation
    fun addRoute(address: String, prefixLength: Int): VpnService.Builder =
        builder.also { network += "route $address/$prefixLength" }

    @Implementation
    fun addDnsServer(address: String): VpnService.Builder = builder

    @Implementation
    fun addDisallowedApplication(packageName: String): VpnService.Builder {
        RuntimeEnvironment.getApplication().packageManager.getPackageInfo(packageName, 0)
        disallowed += packageName
        return builder
    }

    @Implementation
    fun establish(): ParcelFileDescriptor {
        established += disallowed.toList()
        networks += network.toList()
        val file = File.createTempFile("tun", null).apply { deleteOnExit() }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE)
    }

    companion object {
        val established = CopyOnWriteArrayList<List<String>>()
        val networks = CopyOnWriteArrayList<List<String>>()
    }
}

/** The tun's descriptor number (the JVM keeps a file's number private). */
@Implements(ParcelFileDescriptor::class)
class ShadowTunFd : ShadowParcelFileDescriptor() {
    @Implementation
    public override fun getFd(): Int = 3
}

/**
 * Robolectric starts no manifest providers, and androidx.startup keeps what it ran in an earlier
 * test: runs the sing-box startup initializers the manifest registers, as InitializationProvider
 * does at process start.
 */
fun startInitializers() {
    val app = RuntimeEnvironment.getApplication()
    val provider = ComponentName(app, InitializationProvider::class.java)
    app.packageManager.getProviderInfo(provider, PackageManager.GET_META_DATA).metaData.keySet()
        .filter { it.startsWith("com.lornenex.") }
        .forEach { (Class.forName(it).getDeclaredConstructor().newInstance() as Initializer<*>).create(app) }
}
