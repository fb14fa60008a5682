/*
 * Test environment of the quality module: an HTTPS endpoint on 127.0.0.1 (self-signed certificate
 * made with the JDK's keytool and trusted through javax.net.ssl.trustStore) that answers the upload
 * path from a script and the config path with 503, and helpers that start ServerQuality with a
 * secret and config URL as Firebase delivers them, a parsed config in place of the signed one
 * (whose signature no test can make) and a Wi-Fi network without IPv6.
 */
package com.melmeza.vpnsdk.quality

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Base64
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.melmeza.vpnsdk.util.Encryption
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetSocketAddress
import java.nio.file.Files
import java.security.KeyStore
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.zip.GZIPInputStream
import javax.net.SocketFactory
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities

/** One received upload: its headers, the gzipped body and the envelope in it. */
class Upload(val headers: Map<String, String>, val raw: ByteArray, val envelope: JsonObject)

class UploadServer : AutoCloseable {
    /** Status codes for the next uploads; 200 once empty. */
    val script = ConcurrentLinkedQueue<Int>()
    val uploads = ConcurrentLinkedQueue<Upload>()
    private val server = HttpsServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    init {
        server.httpsConfigurator = HttpsConfigurator(sslContext)
        server.createContext("/") { ex ->
            val body = ex.requestBody.readBytes()
            if (ex.requestURI.path != "/upload") {
                ex.sendResponseHeaders(503, -1); ex.close(); return@createContext
            }
            val json = GZIPInputStream(body.inputStream()).readBytes().toString(Charsets.UTF_8)
            uploads.add(Upload(ex.requestHeaders.mapValues { it.value.first() }, body, JsonParser.parseString(json).asJsonObject))
            val code = script.poll() ?: 200
            if (code == 204) ex.sendResponseHeaders(204, -1)
            else "{}".toByteArray().let { ex.sendResponseHeaders(code, it.size.toLong()); ex.responseBody.write(it) }
            ex.close()
        }
        server.start()
    }

    fun url(path: String) = "https://127.0.0.1:${server.address.port}$path"

    override fun close() = server.stop(0)

    companion object {
        private const val PASS = "changeit"

        /** Server key and certificate for 127.0.0.1; the certificate alone becomes the JVM's trust store. */
        private val sslContext: SSLContext by lazy {
            val dir = Files.createTempDirectory("quality-tls").toFile()
            val keys = File(dir, "server.p12")
            val cert = File(dir, "server.pem")
            val trust = File(dir, "trust.p12")
            keytool("-genkeypair", "-alias", "srv", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=127.0.0.1",
                "-ext", "SAN=IP:127.0.0.1", "-validity", "2", "-storetype", "PKCS12", "-keystore", keys.path,
                "-storepass", PASS, "-keypass", PASS)
            keytool("-exportcert", "-rfc", "-alias", "srv", "-keystore", keys.path, "-storepass", PASS, "-file", cert.path)
            keytool("-importcert", "-noprompt", "-alias", "srv", "-file", cert.path, "-storetype", "PKCS12",
                "-keystore", trust.path, "-storepass", PASS)
            System.setProperty("javax.net.ssl.trustStore", trust.path)
            System.setProperty("javax.net.ssl.trustStorePassword", PASS)
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
            val ks = KeyStore.getInstance("PKCS12").apply { keys.inputStream().use { load(it, PASS.toCharArray()) } }
            val kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE").apply { init(ks, PASS.toCharArray()) }
            SSLContext.getInstance("TLS", "SunJSSE").apply { init(kmf.keyManagers, null, null) }
        }

        private fun keytool(vararg args: String) {
            val tool = File(System.getProperty("java.home"), "bin/keytool").path
            val p = ProcessBuilder(listOf(tool) + args).redirectErrorStream(true).start()
            val out = p.inputStream.readBytes().toString(Charsets.UTF_8)
            check(p.waitFor() == 0) { out }
        }
    }
}

internal object QualityTestEnv {
    /** Blocks servers 7 and 42 for every operator and network, with uploads to [server] in batches of 60. */
    fun configJson(server: UploadServer) = """
        {"v": 3, "country": "DE", "expires": ${System.currentTimeMillis() / 1000 + 3600}, "collect": true,
         "endpoints": {"upload": "${server.url("/upload")}"},
         "limits": {"batch_max": 60},
         "blocked": {"rules": [{"server_id": 7, "family": "v4", "operator": "*", "net_type": "*", "status": "blocked"},
                              {"server_id": 42, "family": "v4", "operator": "*", "net_type": "*", "status": "blocked"}]}}
    """.trimIndent()

    /** As Firebase delivers them: Base64 of the text XOR-ed with the Firestore key. */
    fun firebaseValue(plain: String): String =
        Base64.encodeToString(Encryption.encryptOrDecrypt(plain, QualitySecrets.firestoreKey()).toByteArray(), Base64.NO_WRAP)

    const val SECRET = "test-hmac-secret"

    /** A fresh ServerQuality on [context], switched on by Firebase, holding the parsed config. */
    fun start(context: Context, server: UploadServer, config: String = configJson(server)) {
        ServerQuality::class.java.getDeclaredField("initialized").apply { isAccessible = true }.setBoolean(ServerQuality, false)
        ServerQuality.init(context)
        ServerQuality.clearEvents()
        ServerQuality.onRemoteSwitch(firebaseValue(SECRET), firebaseValue(server.url("/config")), true)
        val repo = field<QualityConfigRepository>("configRepo")
        QualityConfigRepository::class.java.getDeclaredField("cached").apply { isAccessible = true }
            .set(repo, QualityConfig.parse(config.toByteArray())!!)
        QualityConfigRepository::class.java.getDeclaredField("loaded").apply { isAccessible = true }.setBoolean(repo, true)
    }

    /** Reports the network to the monitors' callbacks as the system would: Wi-Fi, no IPv6. */
    fun connectWifi(context: Context) {
        val cm = context.getSystemService(ConnectivityManager::class.java)
        val callbacks = waitFor("network callback") { shadowOf(cm).networkCallbacks.takeIf { it.isNotEmpty() } }
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // Robolectric's network has no socket factory of its own: give it the plain one.
        val network = ShadowNetwork.newInstance(100).also { shadowOf(it).setSocketFactory(SocketFactory.getDefault()) }
        callbacks.forEach { it.onCapabilitiesChanged(network, caps) }
        waitFor("snapshot") { field<QualityNetworkMonitor>("monitor").snapshot.value }
    }

    val queue: QualityReportQueue get() = field("queue")

    fun queuedTypes() = queue.snapshot().map { it.type }

    fun eventTitles() = ServerQuality.events.value.map { it.title }

    @Suppress("UNCHECKED_CAST")
    fun <T> field(name: String): T =
        ServerQuality::class.java.getDeclaredField(name).apply { isAccessible = true }.get(ServerQuality) as T

    fun <T : Any> waitFor(what: String, timeoutMs: Long = 10_000, probe: () -> T?): T {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            probe()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what")
    }
}
