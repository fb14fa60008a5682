/*
 * Stand-in for the consumer REST API of the white-label backend (test-time only; replaces the
 * partner's HTTPS API that ConsumerApiService reaches through the Firestore URLs). A JDK
 * HttpServer on 127.0.0.1 (port 0) answers every endpoint an SDK call reaches with the envelope
 * {status_code, message, data} or the error body {status_code, message, errors{error_code,
 * app_error_code, error_messages}}, and holds its own accounts, tokens, servers and subscriptions.
 * whiteLabelFields() gives the Firestore document that points the app at it.
 */
package stubs

import com.evreno.vpn.BuildConfig
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.melmeza.vpnsdk.util.Encryption
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

class ConsumerApiServer {

    /** One request as the server saw it, for tests that check headers or bodies. */
    data class Recorded(
        val method: String,
        val path: String,
        val query: String?,
        val authorization: String?,
        val partnerToken: String?,
        val contentType: String?,
        val body: String,
    )

    class Subscription(
        val uuid: String,
        val planName: String,
        val modelSlug: String,
        var status: String,
        val activateAt: String,
        var expireAt: String,
        var daysUntilExpiry: Int,
    ) {
        val isExpired get() = status == "expired"
        val isActive get() = status == "active"
    }

    class Account(
        var username: String,
        var password: String,
        val uuid: String,
        val subscription: Subscription,
        var verificationStatus: String = "verified",
        var bonusCode: String = "",
        var firstName: String? = null,
        var lastName: String? = null,
        var recoveryEmail: String? = null,
        var blocked: Boolean = false,
    )

    class Server(
        val ipUuid: String,
        val name: String,
        val slug: String,
        val countryIso: String,
        val countryName: String,
        val city: String,
        val port: Int,
        val priority: Int,
        val features: List<String> = emptyList(),
        val models: List<String> = listOf("premium"),
        val platforms: List<String> = listOf("android", "ios"),
        val status: String = "active",
        var config: String,
    )

    private class Token(val username: String, @Volatile var expired: Boolean = false)

    private val gson = Gson()
    private lateinit var http: HttpServer
    lateinit var baseUrl: String
        private set

    val requests = CopyOnWriteArrayList<Recorded>()
    val accounts: MutableMap<String, Account> = ConcurrentHashMap()
    val servers = CopyOnWriteArrayList<Server>()
    private val accessTokens = ConcurrentHashMap<String, Token>()
    private val refreshTokens = ConcurrentHashMap<String, Token>()
    private val wgConfigs = ConcurrentHashMap<String, String>()
    private val claimedBonuses = ConcurrentHashMap.newKeySet<Int>()

    /** When set, every request gets this HTTP status with a generic error body. */
    @Volatile var forcedStatus: Int? = null

    init {
        val prefix = BuildConfig.PIN_USERNAME_PREFIX
        addAccount(prefix + VALID_KEY, VALID_KEY, "active", 30, "premium", "Premium Monthly")
        addAccount(prefix + EXPIRED_KEY, EXPIRED_KEY, "expired", -5, "premium", "Premium Monthly")
        addAccount(EMAIL_USER, EMAIL_PASSWORD, "active", 365, "free", "Free Plan")
        addServers()
    }

    // ── Lifecycle ──────────────────────────────────────────

    fun start(): ConsumerApiServer {
        // Unlike the partner's API, which is reached over HTTPS, this stub answers plain HTTP on
        // the loopback address; port 0 lets the system pick a free port, and start() then reads
        // that port into baseUrl.
        http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        http.executor = Executors.newCachedThreadPool { r -> Thread(r, "consumer-api-stub").apply { isDaemon = true } }
        http.createContext("/") { ex ->
            try {
                handle(ex)
            } catch (e: Exception) {
                respond(ex, 500, error(500, "Stub server error: ${e.message}", 5000, "SERVER_ERROR"))
            } finally {
                ex.close()
            }
        }
        http.start()
        baseUrl = "http://127.0.0.1:${http.address.port}/"
        return this
    }

    /** Closes the port: later calls fail as with no network. */
    fun stop() {
        if (!::http.isInitialized) return
        http.stop(0)
        (http.executor as? ExecutorService)?.shutdownNow()
    }

    fun url(path: String) = baseUrl + path

    // ── Test controls ──────────────────────────────────────

    /** Every issued access token now answers 401, so the SDK has to refresh. */
    fun expireAccessTokens() = accessTokens.values.forEach { it.expired = true }

    /** Every issued refresh token now answers 401, so the SDK has to log in again. */
    fun expireRefreshTokens() = refreshTokens.values.forEach { it.expired = true }

    /** Logins of [username] are refused from now on (403), so silent re-login fails too. */
    fun blockLogin(username: String) { accounts[username]?.blocked = true }

    fun isAccessTokenValid(token: String) = accessTokens[token]?.expired == false

    fun requestsTo(path: String) = requests.filter { it.path == "/$path" }

    // ── White-label document ───────────────────────────────

    /**
     * The Firestore document fields that FirebaseManager.storeWhiteLabelData reads: the fields its
     * UserDefaults setters (or getters) decode are Base64 of the repeating-key XOR, the others raw.
     */
    fun whiteLabelFields(): MutableMap<String, Any> = linkedMapOf(
        "so_url" to enc(url(P_LOGIN)),
        "so_url_v2" to enc(url(P_LOGIN)),
        "singbox_config_url" to enc(url(P_SINGBOX)),
        "server_list_url" to enc(url(P_SERVERS)),
        "register_url" to enc(url(P_REGISTER)),
        "verify_otp_url" to enc(url(P_VERIFY)),
        "re_register_url" to enc(url(P_RESEND)),
        "forgotpass_url" to enc(url(P_FORGOT)),
        "forget_pass_otp_verification" to enc(url(P_FORGOT_VERIFY)),
        "reset_password_url" to enc(url(P_RESET)),
        "logout_url" to enc(url(P_LOGOUT)),
        "refresh_token_url" to enc(url(P_REFRESH)),
        "profile_url" to enc(url(P_PROFILE)),
        "delete_subscriber_url" to enc(url(P_DELETE)),
        "dark_web_url" to enc(url(P_DARK_WEB)),
        "offer_content_url" to enc(url(P_CONTENTS)),
        "apply_refer_bonus" to enc(url(P_REFERRAL)),
        "refer_bonuses" to enc(url(P_BONUSES)),
        "claim_refer_bonus" to enc(url(P_CLAIM)),
        "wg_con_v2" to enc(url(P_WIREGUARD)),
        "token_Url" to url("api/consumer/token"),
        "verify_google_token_url" to enc(url("api/consumer/google/verify")),
        "payment_android" to enc(url(P_PAYMENT)),
        "payment_android_sandbox" to enc(url(P_PAYMENT)),
        "skuids" to "evreno_monthly,evreno_yearly",
        "ssl_user" to enc("stub-ssl-user"),
        "ssl_pass" to enc("stub-ssl-pass"),
        "subscription_plan_id" to enc(PLAN_ID),
        "business_domain_id" to enc(BUSINESS_DOMAIN_ID),
        "partner_access_token" to enc(PARTNER_TOKEN),
        "websn" to enc("sni.stub.test"),
        "support_number" to "+10000000000",
        "support_mail" to "support@stub.test",
        "web_url" to url("web"),
        "live_chat_url" to enc("https://127.0.0.1:${http.address.port}/live-chat"),
        "expired_popup_data" to "Your subscription has expired.",
        "promotional_text" to "Go premium",
        "promotional_button_text" to "Upgrade",
        "promotional_type_android" to "banner",
        "connect_button_text" to "Buy",
        "connect_button_context" to "Buy a plan to connect",
        "privacy_url" to url("legal/privacy"),
        "about_url" to url("legal/about"),
        "term_url" to url("legal/terms"),
        "faq_url" to url("legal/faq"),
        "disclaimer_url" to url("legal/disclaimer"),
        "geofiles" to enc(url(P_GEO_MANIFEST)),
    )

    // ── Routing ────────────────────────────────────────────

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        requests += Recorded(
            ex.requestMethod, path, ex.requestURI.rawQuery,
            ex.requestHeaders.getFirst("Authorization"),
            ex.requestHeaders.getFirst("X-Partner-Access-Token"),
            ex.requestHeaders.getFirst("Content-Type"), body,
        )
        forcedStatus?.let { return respond(ex, it, error(it, "Service unavailable", it * 10, "FORCED")) }
        val json = if (ex.requestHeaders.getFirst("Content-Type")?.startsWith("application/json") == true)
            runCatching { JsonParser.parseString(body).asJsonObject }.getOrNull() ?: JsonObject() else JsonObject()
        when (path.removePrefix("/")) {
            P_LOGIN -> login(ex, json)
            P_REFRESH -> refresh(ex)
            P_REGISTER -> register(ex, json)
            P_VERIFY -> verifyAccount(ex, json)
            P_RESEND -> resend(ex, json)
            P_FORGOT -> forgot(ex, json)
            P_FORGOT_VERIFY -> forgotVerify(ex, json)
            P_RESET -> reset(ex, json)
            P_GEO_MANIFEST -> respondRaw(ex, 200, manifest(), "application/json")
            P_GEO_FILE -> respondRaw(ex, 200, "SRS\u0001stub".toByteArray(), "application/octet-stream")
            else -> {
                val account = authorized(ex) ?: return
                when (path.removePrefix("/")) {
                    P_LOGOUT -> logout(ex)
                    P_PROFILE -> ok(ex, "Profile", profile(account))
                    P_SERVERS -> ok(ex, "Server list", serverList(account))
                    P_DELETE -> delete(ex, account)
                    P_DEVICES -> ok(ex, "Devices", devices())
                    P_DARK_WEB -> darkWeb(ex, form(body))
                    P_CONTENTS -> ok(ex, "Contents", contents(query(ex)))
                    P_BONUSES -> ok(ex, "Bonuses", bonuses())
                    P_CLAIM -> claim(ex, json)
                    P_REFERRAL -> referral(ex, json, account)
                    P_PAYMENT -> payment(ex, json, account)
                    P_WIREGUARD, P_WIREGUARD_DISCONNECT -> wireGuard(ex, json, path.endsWith("disconnect"))
                    P_SINGBOX -> singbox(ex, json)
                    else -> respond(ex, 404, error(404, "Not found", 4040, "NOT_FOUND"))
                }
            }
        }
    }

    // ── Auth ───────────────────────────────────────────────

    private fun login(ex: HttpExchange, req: JsonObject) {
        val username = req.str("username").trim()
        val account = accounts[username]
        if (account == null || account.password != req.str("password")) {
            return respond(ex, 422, error(422, "Invalid credentials", 1001, "AUTH_INVALID_CREDENTIALS",
                "username" to listOf("The access key is invalid")))
        }
        if (account.blocked) {
            return respond(ex, 403, error(403, "Account suspended", 1003, "AUTH_ACCOUNT_SUSPENDED"))
        }
        if (account.verificationStatus != "verified") {
            return respond(ex, 403, error(403, "Account not verified", 1004, "AUTH_NOT_VERIFIED"))
        }
        val data = JsonObject()
        issueTokens(account.username, data)
        data.add("subscriber", subscriber(account))
        data.add("subscriptions", JsonArray().apply { add(subscription(account.subscription)) })
        ok(ex, "Login successful", data)
    }

    private fun refresh(ex: HttpExchange) {
        val token = bearer(ex)
        val stored = token?.let { refreshTokens[it] }
        if (stored == null || stored.expired) {
            return respond(ex, 401, error(401, "Refresh token expired", 1011, "AUTH_REFRESH_EXPIRED"))
        }
        refreshTokens.remove(token)
        ok(ex, "Token refreshed", JsonObject().also { issueTokens(stored.username, it) })
    }

    private fun logout(ex: HttpExchange) {
        bearer(ex)?.let { accessTokens.remove(it) }
        ok(ex, "Logged out", null)
    }

    private fun delete(ex: HttpExchange, account: Account) {
        accounts.remove(account.username)
        accessTokens.values.removeIf { it.username == account.username }
        ok(ex, "Account removed", null)
    }

    private fun register(ex: HttpExchange, req: JsonObject) {
        val username = req.str("username").trim()
        val password = req.str("password")
        val messages = mutableListOf<Pair<String, List<String>>>()
        if (!username.contains("@")) messages += "username" to listOf("The username must be a valid email address")
        if (accounts.containsKey(username)) messages += "username" to listOf("The username has already been taken")
        if (password.length < 6) messages += "password" to listOf("The password must be at least 6 characters")
        if (password != req.str("password_confirmation")) messages += "password_confirmation" to listOf("The password confirmation does not match")
        if (req.str("subscription_plan_id") != PLAN_ID) messages += "subscription_plan_id" to listOf("The selected subscription plan id is invalid")
        if (messages.isNotEmpty()) {
            return respond(ex, 422, error(422, "The given data was invalid.", 1201, "VALIDATION_FAILED", *messages.toTypedArray()))
        }
        val account = newAccount(username, password, "active", 7, "free", "Free Plan").apply {
            verificationStatus = "pending"
            firstName = req.strOrNull("first_name")
            lastName = req.strOrNull("last_name")
            recoveryEmail = req.strOrNull("recovery_email")
        }
        accounts[username] = account
        ok(ex, "Registered. Enter the code sent to your email.", signUpData(account), 201)
    }

    private fun verifyAccount(ex: HttpExchange, req: JsonObject) {
        val account = accounts.values.firstOrNull { it.uuid == req.str("subscriber_uuid") }
            ?: return respond(ex, 404, error(404, "Subscriber not found", 1301, "SUBSCRIBER_NOT_FOUND"))
        // No code is generated or mailed in this stub. Every account verification, and every
        // password reset, accepts only the constant OTP. A wrong code never lowers
        // remaining_attempts, which verification() always reports as 5.
        if (req.str("verification_value") != OTP) {
            return respond(ex, 422, error(422, "Invalid verification code", 1302, "OTP_INVALID",
                "verification_value" to listOf("The verification code is invalid")))
        }
        account.verificationStatus = "verified"
        ok(ex, "Account verified successfully", signUpData(account))
    }

    private fun resend(ex: HttpExchange, req: JsonObject) {
        val account = accounts.values.firstOrNull {
            it.uuid == req.str("subscriber_uuid") || it.username == req.str("username")
        } ?: return respond(ex, 404, error(404, "Subscriber not found", 1301, "SUBSCRIBER_NOT_FOUND"))
        ok(ex, "Verification code sent to ${account.username}", verification(account))
    }

    private fun forgot(ex: HttpExchange, req: JsonObject) {
        val account = accounts[req.str("username")]
            ?: return respond(ex, 404, error(404, "Subscriber not found", 1301, "SUBSCRIBER_NOT_FOUND",
                "username" to listOf("We can't find a user with that username")))
        ok(ex, "Password reset code sent to ${account.username}", JsonObject().apply {
            addProperty("verification_method", "email")
            addProperty("expires_at", inDays(0, 10))
        })
    }

    private fun forgotVerify(ex: HttpExchange, req: JsonObject) {
        val account = accounts[req.str("username")]
            ?: return respond(ex, 404, error(404, "Subscriber not found", 1301, "SUBSCRIBER_NOT_FOUND"))
        if (req.str("verification_value") != OTP) {
            return respond(ex, 422, error(422, "Invalid verification code", 1302, "OTP_INVALID",
                "verification_value" to listOf("The verification code is invalid")))
        }
        ok(ex, "Code verified", JsonObject().apply {
            add("subscriber", JsonObject().apply {
                addProperty("uuid", account.uuid)
                addProperty("username", account.username)
            })
            add("verification", JsonObject().apply {
                addProperty("type", "password_reset")
                addProperty("status", "verified")
                addProperty("expires_at", inDays(0, 10))
            })
        })
    }

    private fun reset(ex: HttpExchange, req: JsonObject) {
        val account = accounts[req.str("username")]
            ?: return respond(ex, 404, error(404, "Subscriber not found", 1301, "SUBSCRIBER_NOT_FOUND"))
        if (req.str("verification_value") != OTP) {
            return respond(ex, 422, error(422, "Invalid verification code", 1302, "OTP_INVALID"))
        }
        if (req.str("password") != req.str("password_confirmation")) {
            return respond(ex, 422, error(422, "The given data was invalid.", 1201, "VALIDATION_FAILED",
                "password_confirmation" to listOf("The password confirmation does not match")))
        }
        account.password = req.str("password")
        ok(ex, "Password reset successfully", null)
    }

    // ── User, content, bonus, payment ──────────────────────

    private fun darkWeb(ex: HttpExchange, form: Map<String, String>) {
        // The stub checks only that the form has type=email and a non-empty value. Any email then
        // gets a fixed "No breach found" answer, and no lookup is made.
        if (form["type"] != "email" || form["value"].isNullOrEmpty()) {
            return respond(ex, 422, error(422, "The given data was invalid.", 1201, "VALIDATION_FAILED",
                "value" to listOf("The value field is required")))
        }
        ok(ex, "No breach found for ${form["value"]}", null)
    }

    private fun claim(ex: HttpExchange, req: JsonObject) {
        val id = req.get("bonus_id")?.asInt ?: 0
        if (id != BONUS_ID) return respond(ex, 404, error(404, "Bonus not found", 1501, "BONUS_NOT_FOUND"))
        if (!claimedBonuses.add(id)) return respond(ex, 409, error(409, "Bonus already claimed", 1502, "BONUS_ALREADY_CLAIMED"))
        ok(ex, "Bonus claimed", JsonObject().apply {
            addProperty("id", id)
            addProperty("subscriber_id", 42)
            addProperty("bonus_type", "referral")
            addProperty("usages_status", "used")
            addProperty("used_bonus_code", REFER_CODE)
            addProperty("start_at", inDays(0))
            addProperty("end_at", inDays(7))
        })
    }

    private fun referral(ex: HttpExchange, req: JsonObject, account: Account) {
        val code = req.str("refer_code")
        if (code != REFER_CODE || code == account.bonusCode) {
            return respond(ex, 422, error(422, "Invalid referral code", 1601, "REFER_CODE_INVALID",
                "refer_code" to listOf("The referral code is invalid")))
        }
        ok(ex, "Referral bonus applied", JsonObject().apply {
            addProperty("id", BONUS_ID + 1)
            addProperty("subscriber_id", 42)
            addProperty("bonus_type", "referral")
            addProperty("usages_status", "unused")
            addProperty("used_bonus_code", code)
            addProperty("start_at", inDays(0))
            addProperty("end_at", inDays(7))
        })
    }

    private fun payment(ex: HttpExchange, req: JsonObject, account: Account) {
        // The purchase comes as a JSON string {productId, purchaseToken, packageName} under
        // "subscription" or "token", or as the bare token.
        val raw = req.strOrNull("subscription") ?: req.str("token")
        val sub = runCatching { JsonParser.parseString(raw).asJsonObject }.getOrNull()
        val token = sub?.str("purchaseToken") ?: raw
        // In this stub, a purchase counts as verified only when its token equals PURCHASE_TOKEN,
        // and nothing is checked with Google Play. Any account that passes is set to active for 30
        // days from now, whatever its plan.
        if (token != PURCHASE_TOKEN) {
            return respond(ex, 422, error(422, "Purchase could not be verified", 1701, "PURCHASE_INVALID",
                "subscription" to listOf("The purchase token is invalid")))
        }
        account.subscription.apply { status = "active"; expireAt = inDays(30); daysUntilExpiry = 30 }
        ok(ex, "Purchase verified", JsonObject().apply {
            addProperty("status", "active")
            addProperty("username", account.username)
            addProperty("product_id", sub?.str("productId") ?: "")
            addProperty("expire_at", account.subscription.expireAt)
        })
    }

    // ── VPN ────────────────────────────────────────────────

    private fun wireGuard(ex: HttpExchange, req: JsonObject, disconnectPath: Boolean) {
        val type = req.str("connection_type")
        if (disconnectPath || type == "disconnect") {
            val configUuid = req.str("config_uuid")
            if (wgConfigs.remove(configUuid) == null) {
                return respond(ex, 404, error(404, "Config not found", 1801, "WG_CONFIG_NOT_FOUND"))
            }
            return ok(ex, "Disconnected", JsonObject().apply {
                addProperty("connection_type", type.ifEmpty { "disconnect" })
                addProperty("config_uuid", configUuid)
                addProperty("disconnected", true)
            })
        }
        val server = servers.firstOrNull { it.ipUuid == req.str("ip_uuid") }
            ?: return respond(ex, 404, error(404, "Server not found", 1802, "SERVER_NOT_FOUND"))
        req.strOrNull("config_uuid")?.let { wgConfigs.remove(it) }
        val configUuid = UUID.randomUUID().toString()
        val config = "[Interface]\nPrivateKey = ${key32()}\nAddress = 10.8.0.2/32\n\n" +
            "[Peer]\nPublicKey = ${key32()}\nEndpoint = 127.0.0.1:${server.port}\nAllowedIPs = 0.0.0.0/0\n"
        wgConfigs[configUuid] = server.ipUuid
        ok(ex, "Connected", JsonObject().apply {
            addProperty("connection_type", type)
            addProperty("ip_uuid", server.ipUuid)
            addProperty("config_uuid", configUuid)
            addProperty("config", config)
            addProperty("assigned_at", inDays(0))
        })
    }

    private fun singbox(ex: HttpExchange, req: JsonObject) {
        val server = servers.firstOrNull { it.ipUuid == req.str("ip_uuid") && it.slug == req.str("protocol_slug") }
            ?: return respond(ex, 404, error(404, "Server not found", 1802, "SERVER_NOT_FOUND"))
        ok(ex, "Config", JsonObject().apply {
            addProperty("ip_uuid", server.ipUuid)
            addProperty("protocol_slug", server.slug)
            addProperty("config_uuid", UUID.nameUUIDFromBytes(server.ipUuid.toByteArray()).toString())
            // The config is returned exactly as it was stored on the Server, encrypted once in
            // addServers or replaced by a test. config_uuid is derived from the ipUuid, so it is
            // the same on every call for the same server.
            addProperty("config", server.config)
        })
    }

    // ── Bodies ─────────────────────────────────────────────

    private fun subscriber(a: Account) = JsonObject().apply {
        addProperty("uuid", a.uuid)
        addProperty("username", a.username)
        addProperty("first_name", a.firstName)
        addProperty("last_name", a.lastName)
        addProperty("full_name", listOfNotNull(a.firstName, a.lastName).joinToString(" "))
        addProperty("bonus_code", a.bonusCode)
        addProperty("recovery_email", a.recoveryEmail)
        addProperty("verification_status", a.verificationStatus)
        addProperty("status", "active")
    }

    private fun plan(s: Subscription) = JsonObject().apply {
        addProperty("uuid", UUID.nameUUIDFromBytes(s.planName.toByteArray()).toString())
        addProperty("name", s.planName)
    }

    private fun model(slug: String) = JsonObject().apply {
        addProperty("uuid", UUID.nameUUIDFromBytes(slug.toByteArray()).toString())
        addProperty("name", slug.replaceFirstChar { it.uppercase() })
        addProperty("slug", slug)
    }

    /** A subscription as login and profile return it. */
    private fun subscription(s: Subscription) = JsonObject().apply {
        addProperty("uuid", s.uuid)
        addProperty("status", s.status)
        addProperty("is_active", s.isActive)
        addProperty("is_expired", s.isExpired)
        addProperty("days_until_expiry", s.daysUntilExpiry)
        addProperty("activate_at", s.activateAt)
        addProperty("expire_at", s.expireAt)
        addProperty("next_renewal_at", if (s.isActive) s.expireAt else null)
        add("subscription_model", model(s.modelSlug))
        add("subscription_plan", plan(s))
    }

    /** The subscription summary beside the server list. */
    private fun summary(a: Account) = subscription(a.subscription).apply {
        addProperty("access_username", "vpn-" + a.uuid.take(8))
        addProperty("access_password", "pw-" + a.uuid.takeLast(8))
    }

    private fun profile(a: Account) = JsonObject().apply {
        add("subscriber", subscriber(a))
        add("subscriptions", JsonArray().apply { add(subscription(a.subscription)) })
    }

    private fun verification(a: Account) = JsonObject().apply {
        addProperty("type", "account_verification")
        addProperty("status", if (a.verificationStatus == "verified") "verified" else "pending")
        addProperty("method", "email")
        addProperty("expires_at", inDays(0, 10))
        addProperty("max_attempts", 5)
        addProperty("remaining_attempts", 5)
    }

    private fun signUpData(a: Account) = JsonObject().apply {
        add("subscriber", subscriber(a))
        add("verification", verification(a))
        add("subscriptions", JsonArray().apply { add(subscription(a.subscription)) })
    }

    private fun serverList(a: Account) = JsonObject().apply {
        add("subscription", summary(a))
        add("servers", JsonArray().apply { servers.forEach { add(serverJson(it)) } })
    }

    /** One server in the shape of ConsumerServer. */
    fun serverJson(s: Server) = JsonObject().apply {
        addProperty("ip_uuid", s.ipUuid)
        addProperty("name", s.name)
        // In this stub, every server points at 127.0.0.1. Its load is fixed at 12.5 and its
        // capacity at 100, and only the port (20000 plus the server number) differs from one
        // server to the next.
        addProperty("ip", "127.0.0.1")
        addProperty("port", s.port)
        addProperty("status", s.status)
        addProperty("priority", s.priority)
        addProperty("server_load", 12.5)
        addProperty("server_capacity", 100)
        addProperty("transmission_protocol", if (s.slug == "hysteria-v2") "udp" else "tcp")
        addProperty("config", s.config)
        add("domain_protocol", JsonObject().apply {
            addProperty("uuid", UUID.nameUUIDFromBytes(s.slug.toByteArray()).toString())
            addProperty("protocol", s.slug.substringBefore('-'))
            addProperty("slug", s.slug)
            addProperty("protocol_version", "1")
        })
        add("country", JsonObject().apply {
            addProperty("uuid", UUID.nameUUIDFromBytes(s.countryIso.toByteArray()).toString())
            addProperty("name", s.countryName)
            addProperty("iso_code", s.countryIso)
        })
        add("region", JsonObject().apply { addProperty("name", s.city) })
        add("location", JsonObject().apply { addProperty("name", s.city) })
        add("platforms", JsonArray().apply { s.platforms.forEach { add(named(it)) } })
        add("features", JsonArray().apply { s.features.forEach { add(named(it)) } })
        add("subscription_models", JsonArray().apply { s.models.forEach { add(model(it)) } })
    }

    private fun named(slug: String) = JsonObject().apply {
        addProperty("name", slug)
        addProperty("slug", slug)
    }

    /**
     * In this stub, the device list is always the same single Robolectric device, whatever the
     * account.
     */
    private fun devices() = JsonArray().apply {
        add(JsonObject().apply {
            addProperty("id", 1)
            addProperty("subscriber_subscription_id", 10)
            addProperty("device_udid", "stub-device-1")
            addProperty("brand", "robolectric")
            addProperty("model", "robolectric")
            addProperty("is_rooted_phone", "no")
            addProperty("last_login_at", inDays(0))
        })
    }

    private fun contents(query: Map<String, String>) = JsonArray().apply {
        if (query["position_code"] != null && query["position_code"] != "home_popup") return@apply
        add(JsonObject().apply {
            addProperty("content_name", "Spring offer")
            addProperty("content_type", query["content_type"] ?: "offer")
            addProperty("content_priority", 1)
            addProperty("display_mode_name", "Popup")
            addProperty("display_mode_code", "popup")
            addProperty("popup_button_label", "See plans")
            addProperty("popup_button_url", url("web/plans"))
            addProperty("popup_title", "50% off")
            addProperty("popup_short_description", "Half price for the first month")
            add("images", JsonArray().apply {
                add(JsonObject().apply {
                    addProperty("url", url("web/offer.png"))
                    addProperty("type", "banner")
                })
            })
        })
    }

    private fun bonuses() = JsonArray().apply {
        add(JsonObject().apply {
            addProperty("id", BONUS_ID)
            addProperty("usages_status", if (BONUS_ID in claimedBonuses) "used" else "unused")
            addProperty("used_bonus_code", REFER_CODE)
            addProperty("bonus_plan_name", "7 days premium")
            addProperty("start_at", inDays(0))
            addProperty("end_at", inDays(7))
        })
    }

    private fun manifest() = JsonObject().apply {
        addProperty("version", 2)
        add("files", JsonArray().apply {
            add(JsonObject().apply {
                addProperty("tag", "geoip-stub")
                addProperty("url", url(P_GEO_FILE))
            })
        })
    }.toString().toByteArray()

    // ── Helpers ────────────────────────────────────────────

    private fun issueTokens(username: String, into: JsonObject) {
        val access = "at-" + UUID.randomUUID()
        val refresh = "rt-" + UUID.randomUUID()
        accessTokens[access] = Token(username)
        refreshTokens[refresh] = Token(username)
        into.addProperty("access_token", access)
        into.addProperty("refresh_token", refresh)
        into.addProperty("token_type", "Bearer")
        // expires_in says 3600 seconds, but this stub never lets a token lapse with time. It lets
        // a token go only when a test calls expireAccessTokens or expireRefreshTokens, or through
        // logout, refresh or delete. An OAuth 2.0 server that keeps the meaning of expires_in
        // would refuse the token once that hour has passed.
        into.addProperty("expires_in", 3600)
    }

    private fun bearer(ex: HttpExchange) =
        ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()?.takeIf { it.isNotEmpty() }

    /** The account of a valid access token, or null after answering 401. */
    private fun authorized(ex: HttpExchange): Account? {
        val token = bearer(ex)?.let { accessTokens[it] }
        val account = token?.takeIf { !it.expired }?.let { accounts[it.username] }
        if (account == null) {
            respond(ex, 401, error(401, "Unauthenticated.", 1010, "AUTH_TOKEN_INVALID"))
        }
        return account
    }

    private fun ok(ex: HttpExchange, message: String, data: JsonElement?, status: Int = 200) =
        respond(ex, 200, JsonObject().apply {
            addProperty("status_code", status)
            addProperty("message", message)
            add("data", data ?: JsonNull.INSTANCE)
        })

    private fun error(status: Int, message: String, code: Int, appCode: String, vararg messages: Pair<String, List<String>>) =
        JsonObject().apply {
            addProperty("status_code", status)
            addProperty("message", message)
            add("errors", JsonObject().apply {
                addProperty("error_code", code)
                addProperty("app_error_code", appCode)
                add("error_messages", JsonObject().apply {
                    messages.forEach { (field, texts) ->
                        add(field, JsonArray().apply { texts.forEach { add(it) } })
                    }
                })
            })
        }

    private fun respond(ex: HttpExchange, httpStatus: Int, body: JsonObject) =
        respondRaw(ex, httpStatus, gson.toJson(body).toByteArray(), "application/json")

    private fun respondRaw(ex: HttpExchange, httpStatus: Int, bytes: ByteArray, type: String) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(httpStatus, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun form(body: String): Map<String, String> = body.split('&').filter { '=' in it }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
    }

    private fun query(ex: HttpExchange) = form(ex.requestURI.rawQuery ?: "")

    private fun JsonObject.str(name: String): String = strOrNull(name) ?: ""
    private fun JsonObject.strOrNull(name: String): String? =
        get(name)?.takeIf { it.isJsonPrimitive }?.asString

    private fun addAccount(username: String, password: String, status: String, days: Int, model: String, plan: String) {
        accounts[username] = newAccount(username, password, status, days, model, plan)
    }

    private fun newAccount(username: String, password: String, status: String, days: Int, model: String, plan: String): Account {
        val uuid = UUID.nameUUIDFromBytes(username.toByteArray()).toString()
        val sub = Subscription(
            UUID.nameUUIDFromBytes("sub-$username".toByteArray()).toString(), plan, model, status,
            inDays(-30), inDays(days), maxOf(days, 0),
        )
        return Account(username, password, uuid, sub, bonusCode = "BONUS-" + uuid.take(6).uppercase())
    }

    private fun addServers() {
        fun uuid(n: Int) = "5e7b0c1a-4d2f-4a6b-9c3d-%012x".format(n)
        fun add(n: Int, name: String, slug: String, iso: String, country: String, city: String, priority: Int,
                features: List<String> = emptyList(), models: List<String> = listOf("premium"),
                platforms: List<String> = listOf("android", "ios"), status: String = "active", config: String? = null) {
            val port = 20000 + n
            servers += Server(uuid(n), name, slug, iso, country, city, port, priority, features, models, platforms, status,
                config ?: encryptConfig(singBoxConfig(slug, port)))
        }
        add(0x101, "Singapore 1", "vless-singbox", "SG", "Singapore", "Singapore", 1, listOf("fast-server", "streaming"))
        add(0x102, "Tokyo 1", "vmess", "JP", "Japan", "Tokyo", 2, listOf("gaming"))
        add(0x103, "New York 1", "trojan", "US", "United States", "New York", 3, listOf("streaming"))
        add(0x104, "Frankfurt 1", "hysteria-v2", "DE", "Germany", "Frankfurt", 2, listOf("ad-blocker"))
        add(0x105, "Singapore 2", "shadowsocks-singbox", "SG", "Singapore", "Singapore", 4, models = listOf("free"))
        add(0x106, "Amsterdam 1", "wireguard-singbox", "NL", "Netherlands", "Amsterdam", 5)
        add(0x107, "Paris 1", "vless-singbox", "FR", "France", "Paris", 6, config = BAD_CONFIG)
        add(0x108, "Seoul 1", "vmess", "KR", "South Korea", "Seoul", 7, platforms = listOf("ios"))
        add(0x109, "London 1", "trojan", "GB", "United Kingdom", "London", 8, status = "inactive")
    }

    companion object {
        // Access keys (PIN) as typed in the app; the username sent is BuildConfig.PIN_USERNAME_PREFIX + key.
        const val VALID_KEY = "STUB2026OK"
        const val EXPIRED_KEY = "STUB2025EX"
        const val WRONG_KEY = "NOSUCHKEY1"
        const val EMAIL_USER = "user@stub.test"
        const val EMAIL_PASSWORD = "Secret123"
        /** The one code that verifies an account or a password reset. */
        const val OTP = "123456"
        const val PLAN_ID = "9b2f6c1e-0a51-4c8e-8d7a-2f0c5b1e7a11"
        const val BUSINESS_DOMAIN_ID = "3"
        const val PARTNER_TOKEN = "partner-stub-token"
        const val BONUS_ID = 7
        const val REFER_CODE = "FRIEND7"
        const val PURCHASE_TOKEN = "stub-purchase-token"

        /** ipUuid of the server whose config does not decrypt (SingBoxStrategy fails with 4601). */
        const val BAD_SERVER_UUID = "5e7b0c1a-4d2f-4a6b-9c3d-000000000107"
        const val VLESS_SERVER_UUID = "5e7b0c1a-4d2f-4a6b-9c3d-000000000101"
        const val WIREGUARD_SERVER_UUID = "5e7b0c1a-4d2f-4a6b-9c3d-000000000106"

        const val P_LOGIN = "api/consumer/login"
        const val P_REFRESH = "api/consumer/refresh"
        const val P_LOGOUT = "api/consumer/logout"
        const val P_PROFILE = "api/consumer/profile"
        const val P_SERVERS = "api/consumer/servers"
        const val P_REGISTER = "api/consumer/register"
        const val P_VERIFY = "api/consumer/verify-otp"
        const val P_RESEND = "api/consumer/resend-verification"
        const val P_FORGOT = "api/consumer/forgot-password"
        const val P_FORGOT_VERIFY = "api/consumer/forgot-password/verify"
        const val P_RESET = "api/consumer/reset-password"
        const val P_DELETE = "api/consumer/delete"
        const val P_DEVICES = "api/consumer/devices"
        const val P_DARK_WEB = "api/consumer/dark-web"
        const val P_CONTENTS = "api/consumer/contents"
        const val P_BONUSES = "api/consumer/bonuses"
        const val P_CLAIM = "api/consumer/bonuses/claim"
        const val P_REFERRAL = "api/consumer/referral/apply"
        const val P_PAYMENT = "api/consumer/payment/google"
        const val P_WIREGUARD = "api/consumer/wireguard"
        const val P_WIREGUARD_DISCONNECT = "api/consumer/wireguard/disconnect"
        const val P_SINGBOX = "api/consumer/singbox/connect"
        const val P_GEO_MANIFEST = "geo/manifest.json"
        const val P_GEO_FILE = "geo/geoip-stub.srs"

        /** Key of the repeating-key XOR that UserDefaults decodes the white-label fields with. */
        private const val XOR_KEY = "Ts(Trjslas"

        /** Base64 of 40 bytes that are no AES-GCM message under the deployment key. */
        val BAD_CONFIG: String = Base64.getEncoder().encodeToString(ByteArray(40) { (it * 7).toByte() })

        private val random = SecureRandom()

        /** Encodes a white-label value the way UserDefaults decodes it: Base64 of the XOR text. */
        fun enc(plain: String): String {
            val xored: String? = Encryption.encryptOrDecrypt(plain, XOR_KEY)
            return Base64.getEncoder().encodeToString(xored.orEmpty().toByteArray(Charsets.UTF_8))
        }

        /** AES-256-GCM under BuildConfig.SINGBOX_CONFIG_KEY, as Base64 of nonce(12) + tag(16) + ciphertext. */
        fun encryptConfig(plain: String): String {
            val key = BuildConfig.SINGBOX_CONFIG_KEY.chunked(2).map { it.toInt(16).toByte() }.toByteArray()
            val nonce = ByteArray(12).also { random.nextBytes(it) }
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), GCMParameterSpec(128, nonce))
            val out = cipher.doFinal(plain.toByteArray(Charsets.UTF_8))
            val ct = out.copyOfRange(0, out.size - 16)
            val tag = out.copyOfRange(out.size - 16, out.size)
            return Base64.getEncoder().encodeToString(nonce + tag + ct)
        }

        /** A small sing-box config whose first outbound is the server's protocol. */
        fun singBoxConfig(slug: String, port: Int): String {
            val outbound = JsonObject().apply {
                addProperty("tag", "proxy")
                addProperty("server", "127.0.0.1")
                addProperty("server_port", port)
                when (slug) {
                    "vless-singbox" -> {
                        addProperty("type", "vless")
                        addProperty("uuid", "1f3d7c2a-6b4e-4f0a-9d8c-3e2b1a0f9c8d")
                        addProperty("flow", "xtls-rprx-vision")
                        add("tls", tls())
                    }
                    "vmess" -> {
                        addProperty("type", "vmess")
                        addProperty("uuid", "2a4c6e8f-1b3d-4f5a-8c7e-9d0b2f4a6c8e")
                        addProperty("security", "auto")
                        addProperty("alter_id", 0)
                    }
                    "trojan" -> {
                        addProperty("type", "trojan")
                        addProperty("password", "stub-trojan")
                        add("tls", tls())
                    }
                    "hysteria-v2" -> {
                        addProperty("type", "hysteria2")
                        addProperty("password", "stub-hy2")
                        add("tls", tls())
                    }
                    "shadowsocks-singbox" -> {
                        addProperty("type", "shadowsocks")
                        addProperty("method", "2022-blake3-aes-128-gcm")
                        addProperty("password", "c3I8Pv0bkKExq7qst7Hrab==")
                    }
                    else -> {
                        addProperty("type", "wireguard")
                        add("local_address", JsonArray().apply { add("10.7.0.2/32") })
                        addProperty("private_key", key32())
                        addProperty("peer_public_key", key32())
                    }
                }
            }
            return JsonObject().apply {
                add("log", JsonObject().apply { addProperty("level", "warn") })
                add("outbounds", JsonArray().apply {
                    add(outbound)
                    add(JsonObject().apply { addProperty("type", "direct"); addProperty("tag", "direct") })
                })
                add("route", JsonObject().apply { addProperty("final", "proxy") })
                add("experimental", JsonObject().apply {
                    add("clash_api", JsonObject().apply {
                        addProperty("external_controller", "127.0.0.1:9090")
                        addProperty("default_mode", "global")
                    })
                })
            }.toString()
        }

        private fun tls() = JsonObject().apply {
            addProperty("enabled", true)
            addProperty("server_name", "stub.test")
        }

        private fun key32() = Base64.getEncoder().encodeToString(ByteArray(32).also { random.nextBytes(it) })

        fun inDays(days: Int, minutes: Long = 0): String =
            Instant.now().plus(days.toLong(), ChronoUnit.DAYS).plus(minutes, ChronoUnit.MINUTES)
                .truncatedTo(ChronoUnit.SECONDS).toString()
    }
}
