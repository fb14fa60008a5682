/*
 * Shared test environment (test-time only; replaces the partner backend and the Firebase project
 * the app is built against): starts the ConsumerApiServer stand-in on 127.0.0.1 and writes its
 * white-label document into a temporary Firestore store, which the Firestore stand-in reads
 * through the system property `firestore.store`.
 */
package stubs

import android.content.Context
import android.content.ContextWrapper
import android.os.Looper
import com.evreno.vpn.BuildConfig
import com.google.firebase.FirebaseApp
import com.google.gson.GsonBuilder
import com.melmeza.vpnsdk.MelmezaSDK
import com.melmeza.vpnsdk.model.VpnAuthResult
import com.melmeza.vpnsdk.util.UserDefaults
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.file.Files

/**
 * The consumer API stand-in plus its white-label document, for tests on this machine only.
 *
 * Usage: `StubEnvironment.start().use { env -> ... }` before the app reads Firestore (it also
 * forgets the FirebaseApps of earlier tests, so FirebaseManager registers its listener again);
 * then the app's own start (MainActivity) or [loadConfig] runs `MelmezaSDK.initFirebase` with
 * assets/google-services.json and BuildConfig.FIRESTORE_COLLECTION / FIRESTORE_DOCUMENT.
 * It also points MMKV at one folder for the whole test run and empties it: Robolectric gives each
 * test a new files dir, while the SDK's singletons keep the UserDefaults (MMKV instance) of the
 * first test, as one real process would keep its one store.
 * `StubEnvironment.start(extra)` adds or replaces document fields (e.g. the quality ones,
 * `AcePlusQualitySecret`, `quality_config_url`, `quality_enabled`, which it leaves out).
 *
 * Test accounts (login URL `so_url`; an access key logs in as username
 * `BuildConfig.PIN_USERNAME_PREFIX + key` with password `key`):
 * - valid access key [ConsumerApiServer.VALID_KEY] `STUB2026OK`: active "premium" subscription,
 *   30 days left;
 * - expired access key [ConsumerApiServer.EXPIRED_KEY] `STUB2025EX`: login succeeds, subscription
 *   status "expired" (is_expired true, 0 days, expire_at 5 days ago), servers still listed;
 * - wrong access key [ConsumerApiServer.WRONG_KEY] `NOSUCHKEY1`: HTTP 422, message
 *   "Invalid credentials", error_messages {username: ["The access key is invalid"]};
 * - e-mail account [ConsumerApiServer.EMAIL_USER] `user@stub.test` / `Secret123` ("free", 365 days).
 * Sign-up (plan id [ConsumerApiServer.PLAN_ID], stored from `subscription_plan_id`) creates a
 * pending account; the code [ConsumerApiServer.OTP] `123456` verifies it and password resets.
 * Bonus id 7 can be claimed once; referral code `FRIEND7`; Google Play purchase token
 * `stub-purchase-token`; partner token `partner-stub-token` (header X-Partner-Access-Token).
 *
 * Endpoints: the paths ConsumerApiServer.P_*, each named by its white-label field, except the
 * device list (P_DEVICES), which no field names: store it with
 * `UserDefaults().setDeviceInfoURL(ConsumerApiServer.enc(server.url(P_DEVICES)))`. WireGuard
 * connect / switch / disconnect share `wg_con_v2` and differ by `connection_type`.
 *
 * Tokens: login and refresh issue `at-…` / `rt-…` tokens; [ConsumerApiServer.expireAccessTokens]
 * makes the API answer HTTP 401, [ConsumerApiServer.expireRefreshTokens] makes refresh answer 401,
 * [ConsumerApiServer.blockLogin] makes login answer 403 (so silent re-login fails too), and
 * [ConsumerApiServer.forcedStatus] makes every call answer that status. [ConsumerApiServer.stop]
 * leaves the port closed (no network). [ConsumerApiServer.requests] records every request.
 *
 * Servers (all at 127.0.0.1, port 20000 + n, ipUuid `5e7b0c1a-4d2f-4a6b-9c3d-000000000nnn`),
 * configs AES-256-GCM with key hex `BuildConfig.SINGBOX_CONFIG_KEY`, Base64 of
 * nonce(12) + tag(16) + ciphertext, each a sing-box config whose first outbound (tag "proxy") is
 * the server's protocol:
 * - 101 "Singapore 1" vless-singbox (8), SG, fast-server + streaming, priority 1;
 * - 102 "Tokyo 1" vmess (9), JP, gaming; 103 "New York 1" trojan (10), US, streaming;
 * - 104 "Frankfurt 1" hysteria-v2 (11), DE, ad-blocker; 105 "Singapore 2" shadowsocks-singbox (12),
 *   SG, subscription model "free"; 106 "Amsterdam 1" wireguard-singbox (13), NL;
 * - 107 "Paris 1" vless-singbox, FR, bad config (does not decrypt: error 4601);
 * - 108 "Seoul 1" iOS only and 109 "London 1" inactive (both dropped by ServerMapper).
 */
class StubEnvironment private constructor(val server: ConsumerApiServer, val storeDir: File) : AutoCloseable {

    val baseUrl get() = server.baseUrl

    /** Rewrites the document, e.g. after changing fields. */
    fun writeDocument(fields: Map<String, Any>) {
        val file = File(storeDir, "${BuildConfig.FIRESTORE_COLLECTION}/${BuildConfig.FIRESTORE_DOCUMENT}.json")
        file.parentFile.mkdirs()
        file.writeText(GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(fields))
    }

    /**
     * The SDK's Firebase start as the app runs it (MelmezaSDK.initFirebase, which VpnApplication
     * hands to FirebaseManager), then idles the main looper so the snapshot is stored.
     */
    fun loadConfig(context: Context) {
        val json = context.assets.open("google-services.json").bufferedReader().use { it.readText() }
        MelmezaSDK.initFirebase(context, json, BuildConfig.FIRESTORE_COLLECTION, BuildConfig.FIRESTORE_DOCUMENT)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Logs in through MelmezaSDK.consumerLogin, as the login screen does, with an access key of the stub. */
    fun login(key: String = ConsumerApiServer.VALID_KEY): Result<VpnAuthResult> = runBlocking {
        MelmezaSDK.consumerLogin(
            url = UserDefaults().getConfigURL(),
            businessDomainId = UserDefaults().getBusinessDomainId(),
            resellerId = BuildConfig.RESELLER_ID,
            resellerLevel = BuildConfig.RESELLER_LEVEL,
            rememberMe = true,
            deviceUdid = "test-device",
            username = BuildConfig.PIN_USERNAME_PREFIX + key,
            password = key,
            appVersion = BuildConfig.VERSION_NAME,
        )
    }

    override fun close() {
        server.stop()
        if (System.getProperty(PROPERTY) == storeDir.path) System.clearProperty(PROPERTY)
        storeDir.deleteRecursively()
    }

    companion object {
        const val PROPERTY = "firestore.store"

        private val mmkvDir: File by lazy { Files.createTempDirectory("mmkv-run").toFile().apply { deleteOnExit() } }

        @JvmStatic
        @JvmOverloads
        fun start(extraFields: Map<String, Any> = emptyMap()): StubEnvironment {
            val server = ConsumerApiServer().start()
            val env = StubEnvironment(server, Files.createTempDirectory("firestore-store").toFile())
            env.writeDocument(server.whiteLabelFields() + extraFields)
            System.setProperty(PROPERTY, env.storeDir.path)
            FirebaseApp.clearInstancesForTest()
            MMKV.initialize(object : ContextWrapper(RuntimeEnvironment.getApplication()) {
                override fun getFilesDir() = mmkvDir
            })
            MMKV.defaultMMKV().clearAll()
            return env
        }
    }
}
