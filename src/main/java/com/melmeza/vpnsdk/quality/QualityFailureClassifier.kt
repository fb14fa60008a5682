/*
 * Maps failure evidence onto a fixed set of error-class strings: free text, exception chains,
 * sing-box alerts, OpenVPN state/level pairs and bare timing. All text goes through classify,
 * which lowercases with the root locale and tests keyword lists in a fixed priority, where the
 * first hit wins. The other entry points add type checks, state tables or defaults on top of it,
 * and treat its UNKNOWN as "no answer" rather than as a verdict. The object has no mutable state,
 * so its methods can be called in any order.
 */
package com.melmeza.vpnsdk.quality

import java.io.InterruptedIOException
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Locale
import javax.net.ssl.SSLException

/**
 * Единый классификатор причин отказа ([ERROR_CLASSES]).
 *
 * Три пути сюда:
 * - [classifyThrowable] — исключение с цепочкой причин;
 * - [classifySingBoxAlert] — alert-событие ядра sing-box;
 * - [openVpnHint] — состояние/уровень OpenVPN.
 *
 * Подстрочное сопоставление регистронезависимо и нарочно грубое.
 */
object QualityFailureClassifier {
    const val NO_NETWORK = "no_network"

    /**
     * Handshake Reality не прошёл (сообщение упоминает reality вместе с auth/handshake/verif).
     */
    const val REALITY_AUTH = "reality_auth"

    const val DNS = "dns"
    const val TLS_FAIL = "tls_fail"
    const val TCP_RESET = "tcp_reset"
    const val TCP_TIMEOUT = "tcp_timeout"

    /**
     * Ядро не стартовало: ошибка конфига, аутентификации или прочий ранний отказ.
     */
    const val CORE_START = "core_start"

    const val UNKNOWN = "unknown"

    /**
     * The full set of class strings the API recognises, including "timeout_no_traffic", which has
     * no constant here and is returned by no method in this object.
     */
    val ERROR_CLASSES: Set<String> = setOf(
        NO_NETWORK,
        REALITY_AUTH,
        DNS,
        TLS_FAIL,
        TCP_RESET,
        TCP_TIMEOUT,
        CORE_START,
        "timeout_no_traffic",
        UNKNOWN,
    )

    /** Порог, после которого отказ в [fallback] считается таймаутом, а не отказом старта ядра. */
    const val SLOW_FAILURE_MS: Long = 10_000L

    /**
     * Tested right after the offline flag, so "network unavailable, timeout" yields no_network,
     * not tcp_timeout.
     */
    private val NO_NETWORK_WORDS = listOf(
        "offline",
        "no network",
        "network is unreachable",
        "network_unavailable",
        "network unavailable",
        "nonetwork",
        "enetunreach",
    )

    /**
     * "lookup " keeps its trailing space, so it matches only when more text follows the word.
     */
    private val DNS_WORDS = listOf(
        "dns",
        "resolve",
        "resolution",
        "no such host",
        "nxdomain",
        "lookup ",
        "name not resolved",
        "unknownhost",
        "unknown host",
        "getaddrinfo",
        "no address associated",
    )

    /**
     * "handshake" catches any handshake failure not already claimed by the reality or
     * handshake-timeout checks in classify.
     */
    private val TLS_WORDS = listOf(
        "tls",
        "certificate",
        "ssl",
        "x509",
        "crypto_error",
        "cert_verify",
        "handshake",
    )

    /**
     * Plain substring tests, so "eof" also matches inside longer words.
     */
    private val RESET_WORDS = listOf(
        "reset",
        "refused",
        "eof",
        "broken pipe",
        "connection closed",
        "forcibly closed",
    )

    /**
     * Reached only if no earlier list matched, so "failed to connect: connection refused" gives
     * tcp_reset.
     */
    private val TIMEOUT_WORDS = listOf(
        "timeout",
        "timed out",
        "deadline exceeded",
        "ping-restart",
        "ping-exit",
        "server-poll",
        "server_poll",
        "inactive",
        "no route to host",
        "host unreachable",
        "no recent network activity",
        "failed to connect",
    )

    // Отказ по конфигу/аутентификации.
    private val CORE_START_WORDS = listOf(
        "config",
        "unsupported",
        "authentication",
        "auth-failure",
        "auth_failed",
        "unauthorized",
        "login failed",
        "permission",
        "not initialized",
        "still closing",
        "invalid",
        "cannot proceed",
    )

    // Классы, которые [classifyThrowable] принимает из текста `ConnectException`;
    // всё прочее сводится к TCP_RESET.
    private val CONNECT_EXCEPTION_CLASSES = setOf(NO_NETWORK, DNS, TLS_FAIL, TCP_RESET)

    /** Классифицирует текст сообщения по подстрокам. */
    fun classify(message: String?, offline: Boolean = false): String {
        // The offline flag wins over any text, including a null message.
        if (offline) return NO_NETWORK
        val m = message?.lowercase(Locale.ROOT).orEmpty()
        // Null, empty and whitespace-only messages all give UNKNOWN.
        if (m.isBlank()) return UNKNOWN
        if (NO_NETWORK_WORDS.any { it in m }) return NO_NETWORK
        // Needs "reality" plus one qualifier: "reality handshake failed" gives reality_auth, while
        // "reality" alone falls through to the later lists.
        if ("reality" in m &&
            ("auth" in m || "handshake" in m || "verif" in m)
        ) return REALITY_AUTH
        // Проверяется раньше TLS_WORDS, иначе "handshake" дал бы tls_fail.
        if ("handshake did not complete" in m || "no recent network activity" in m) {
            return TCP_TIMEOUT
        }
        // DNS проверяется раньше TLS.
        if (DNS_WORDS.any { it in m }) return DNS
        if (TLS_WORDS.any { it in m }) return TLS_FAIL
        // Reset is tested before timeout, so "connection reset after timeout" gives tcp_reset.
        if (RESET_WORDS.any { it in m }) return TCP_RESET
        if (TIMEOUT_WORDS.any { it in m }) return TCP_TIMEOUT
        // Конфиг/аутентификация проверяются после сетевых классов.
        if (CORE_START_WORDS.any { it in m }) return CORE_START
        return UNKNOWN
    }

    /** Классифицирует alert ядра sing-box. null — для запросов разрешений. */
    fun classifySingBoxAlert(alertName: String, message: String?): String? {
        // Запросы доступа к разрешению — не ошибки.
        if (alertName == "RequestNotificationPermission" ||
            alertName == "RequestLocationPermission"
        ) {
            return null
        }
        // Any class classify can't name becomes CORE_START, so every non-permission alert yields a
        // class, including alerts with a null message.
        return classify(message).takeIf { it != UNKNOWN } ?: CORE_START
    }

    /**
     * Классифицирует исключение, проходя по цепочке [Throwable.cause] не глубже 8 звеньев.
     */
    fun classifyThrowable(t: Throwable?): String {
        var hops = 0
        var cur: Throwable? = t
        // The post-increment admits hops 0 through 7, so at most 8 links are inspected, and cyclic
        // cause chains end too.
        while (cur != null && hops++ < 8) {
            // SocketTimeoutException is an InterruptedIOException, so it is matched first. A typed
            // match returns at once, without reading that link's message.
            when (cur) {
                is UnknownHostException -> return DNS
                is SSLException -> return TLS_FAIL
                is NoRouteToHostException -> return TCP_TIMEOUT
                is SocketTimeoutException -> return TCP_TIMEOUT
                is ConnectException -> {
                    // "timed out" в тексте — таймаут; иначе из текста берутся только
                    // [CONNECT_EXCEPTION_CLASSES], остальное считается сбросом.
                    val msg = cur.message?.lowercase(Locale.ROOT).orEmpty()
                    if ("timed out" in msg) return TCP_TIMEOUT
                    val mapped = classify(msg)
                    // "connection refused" maps to tcp_reset through RESET_WORDS. "connect
                    // timeout" gives tcp_timeout from classify, which is outside the allowed set,
                    // so it also becomes tcp_reset.
                    return if (mapped in CONNECT_EXCEPTION_CLASSES) mapped else TCP_RESET
                }
                // Прочие прерывания ввода-вывода считаются таймаутом.
                is InterruptedIOException -> return TCP_TIMEOUT
            }
            // For untyped links, a recognised message ends the walk. Otherwise the cause is tried
            // next, so a wrapper saying "wrapper" around an UnknownHostException gives DNS.
            classify(cur.message).takeIf { it != UNKNOWN }?.let { return it }
            cur = cur.cause
        }
        // Reached when the chain is null, exhausted, or longer than 8 links without a match.
        return UNKNOWN
    }

    // --- Слабый сигнал -------------------------------------------------------

    /**
     * Класс отказа без сообщения: по офлайну, времени ожидания и признаку таймаута.
     */
    fun fallback(offline: Boolean, waitedMs: Long, timedOut: Boolean = false): String {
        if (offline) return NO_NETWORK
        // waitedMs 12000 gives tcp_timeout and 3000 gives core_start. Exactly 10000 counts as
        // slow.
        return if (timedOut || waitedMs >= SLOW_FAILURE_MS) TCP_TIMEOUT else CORE_START
    }

    // --- подсказка из OpenVPN ----------------------------------------------------

    /**
     * Подсказка из одного события OpenVPN: итоговая причина или промежуточный прогресс.
     */
    sealed interface Hint {
        /**
         * A final verdict for this event.
         */
        data class Cause(val errorClass: String) : Hint
        /**
         * A connection phase, not a verdict: tcp_timeout while no server reply has arrived, null
         * once the server has replied.
         */
        data class Progress(val errorClass: String?) : Hint
    }

    /**
     * Маппинг события OpenVPN по состоянию и уровню; состояние важнее уровня.
     * null — сигнала нет.
     */
    fun openVpnHint(levelName: String?, state: String?, message: String?): Hint? {
        // Trimmed and uppercased, so " reconnecting" matches RECONNECTING; a null state becomes
        // empty and hits the else branch.
        val st = state?.trim()?.uppercase(Locale.ROOT).orEmpty()
        val msgClass = classify(message).takeIf { it != UNKNOWN }

        // A message class from a transitional state still counts as a Cause. "RECONNECTING" with
        // "connection reset" gives Cause(tcp_reset).
        val byState = when (st) {
            "AUTH_FAILED" -> CORE_START
            "TLS_VERSION_MIN", "CERT_VERIFY_FAIL" -> TLS_FAIL
            "CONNECTION_TIMEOUT", "INACTIVE_TIMEOUT" -> TCP_TIMEOUT
            "NONETWORK" -> NO_NETWORK
            // Сбои старта: класс из сообщения, иначе core_start.
            "TUN_SETUP_FAILED", "TUN_IFACE_CREATE", "TUN_ERROR", "TUN_HALT",
            "PROXY_ERROR", "EPKI_ERROR", "EPKI_INVALID_ALIAS", "NOPROCESS",
            "COMPRESS_ERROR", "CLIENT_HALT", "UNSUPPORTED_FEATURE",
                -> msgClass ?: CORE_START
            // Переходные состояния: только класс из сообщения.
            "RECONNECTING", "EXITING", "CONNECTRETRY", "CLIENT_RESTART", "TRANSPORT_ERROR",
                -> msgClass
            else -> null
        }
        // A non-null state class always beats the level. If the state is transitional and the
        // message is unrecognised, the level decides.
        if (byState != null) return Hint.Cause(byState)

        // Без причины по состоянию — подсказка по уровню соединения.
        return when (levelName) {
            "LEVEL_CONNECTING_NO_SERVER_REPLY_YET" -> Hint.Progress(TCP_TIMEOUT)
            "LEVEL_CONNECTING_SERVER_REPLIED" -> Hint.Progress(null)
            "LEVEL_NONETWORK" -> Hint.Cause(NO_NETWORK)
            "LEVEL_AUTH_FAILED" -> Hint.Cause(CORE_START)
            else -> null
        }
    }
}
