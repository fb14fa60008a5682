/*
 * Sends the collector's HTTP traffic. post refuses non-https URLs, builds a JSON request from
 * caller bytes and headers, and runs it on a lazily created shared OkHttp client or on a per-call
 * copy bound to an Android Network. It then folds the status, a capped body and Retry-After into
 * an HttpResult. getLocal does a short bearer-authenticated GET through HttpURLConnection and
 * returns the body only on 200. All diagnostics go through QualityLog lambdas.
 */
package com.melmeza.vpnsdk.quality

import android.net.Network

import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.URL
import java.util.concurrent.TimeUnit

import kotlin.math.min

import okhttp3.ConnectionPool
import okhttp3.Dns
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Minimal HTTP helpers: HTTPS-only JSON POSTs over a shared [OkHttpClient]
 * and plain GETs via [HttpURLConnection].
 */
object QualityHttp {

    /** One shared tunnel client for POST traffic, created lazily. */
    private val tunnelClient: OkHttpClient by lazy { QualityHttp.createTunnelClient() }

    /** Safe one-line summary for the outbound POST diagnostic log. */
    private fun postRequestLog(
        tag: String,
        url: String,
        headers: Map<String, String>,
        body: ByteArray
    ): String = "$tag → POST ${pathOf(url)} path=${headers["X-Sx-Path"]} bytes=${body.size} encoding=${headers["Content-Encoding"] ?: "identity"}"

    /** Safe one-line summary for an outbound POST transport failure. */
    private fun postFailureLog(tag: String, e: Exception): String = "$tag ✗ ${e.javaClass.simpleName}: ${e.message}"

    /** The shared tunnel client, or a copy bound to [network] when one is given. */
    private fun clientFor(network: Network?): OkHttpClient {
        // With no network the single shared client is returned, so its connection pool is reused
        // across calls.
        if (network == null) return tunnelClient
        // newBuilder keeps the shared client's timeouts, retry and no-redirect settings, while
        // both sockets and DNS lookups go through the given network.
        return tunnelClient.newBuilder()
            .socketFactory(network.socketFactory)
            .dns(object : Dns {
                override fun lookup(hostname: String): List<InetAddress> {
                    return network.getAllByName(hostname).asList()
                }
            })
            // A network-bound client keeps no idle sockets.
            .connectionPool(ConnectionPool(0, 1, TimeUnit.SECONDS))
            .build()
    }

    /**
     * Single OkHttp client: retry on connection failure; never follow
     * redirects. Overall `callTimeout` (40 s) bounds the whole request.
     */
    private fun createTunnelClient(): OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(CONNECT_TIMEOUT_S, TimeUnit.SECONDS)
        .readTimeout(IO_TIMEOUT_S, TimeUnit.SECONDS)
        .writeTimeout(IO_TIMEOUT_S, TimeUnit.SECONDS)
        .callTimeout(CALL_TIMEOUT_S, TimeUnit.SECONDS)
        .followRedirects(false)
        .followSslRedirects(false)
        .retryOnConnectionFailure(true)
        .build()

    /**
     * runCatching turns a MalformedURLException into "?", so building the log line never throws
     * for a bad address.
     */
    private fun pathOf(url: String): String = runCatching { URL(url).path }.getOrDefault("?")

    /**
     * Seconds allowed to establish a connection.
     */
    private const val CONNECT_TIMEOUT_S = 7L

    /**
     * Seconds a single socket read or write may stall; it serves as both the read and the write
     * timeout.
     */
    private const val IO_TIMEOUT_S = 15L

    /** Overall bound for one call. */
    private const val CALL_TIMEOUT_S = 40L

    /** Cap on response bytes read from a POST response. */
    private const val MAX_RESPONSE_BYTES = 256 * 1024L

    /**
     * Media type attached to the request body, from which OkHttp sets the Content-Type header.
     */
    private val JSON = "application/json".toMediaType()

    /**
     * Reads at most [max] bytes, 8 KiB at a time, and decodes them as UTF-8.
     */
    private fun readLimited(input: InputStream, max: Int): String {
        val out = ByteArrayOutputStream()
        val buf = ByteArray(8192)
        // The last chunk is trimmed to the remaining room: with 1,048,000 bytes held, max
        // 1,048,576 and 8192 read, allowed is 576 and the loop ends.
        while (out.size() < max) {
            val read = input.read(buf)
            if (read < 0) break
            val allowed = min(read, max - out.size())
            out.write(buf, 0, allowed)
        }
        // Bytes are decoded once at the end; an empty stream gives an empty string.
        return out.toString("UTF-8")
    }

    /**
     * GET [url] with a plain [HttpURLConnection] and return the body (read up
     * to 1 MiB), or null on any error or non-200 status. Redirects are not
     * followed.
     *
     * [bearer], when non-empty, is sent as `Authorization: Bearer <bearer>`.
     */
    fun getLocal(url: String, bearer: String?, timeoutMs: Int = 2000): String? {
        // Declared outside try so finally can disconnect even when opening or reading the status
        // throws.
        var connection: HttpURLConnection? = null
        return try {
            connection = (URL(url).openConnection() as HttpURLConnection).apply {
                requestMethod = "GET"
                instanceFollowRedirects = false
                connectTimeout = timeoutMs
                readTimeout = timeoutMs
                useCaches = false
                if (!bearer.isNullOrEmpty()) {
                    setRequestProperty("Authorization", "Bearer $bearer")
                }
            }
            // Reading responseCode performs the request; 204, any redirect or any error status
            // falls to null.
            when (connection.responseCode) {
                HttpURLConnection.HTTP_OK -> {
                    connection.inputStream.use { readLimited(it, 1024 * 1024) }
                }

                // Any non-200 status yields null.
                else -> null
            }
        } catch (e: Exception) {
            // Malformed URLs, a non-HTTP connection failing the cast, timeouts and I/O errors all
            // collapse to null.
            null
        } finally {
            connection?.disconnect()
        }
    }

    /**
     * POST [body] to [url] as application/json with [headers] (any
     * Content-Type header is dropped), over the shared tunnel client or one
     * bound to [network]. When [logPlainBody] is non-null it is
     * diagnostic-logged before transmission.
     */
    fun post(
        url: String,
        headers: Map<String, String>,
        body: ByteArray,
        network: Network?,
        logLabel: String,
        logPlainBody: String? = null
    ): HttpResult {
        // The prefix check is case-sensitive and runs before any request logging; a refusal
        // returns code -1 without touching the network.
        if (!url.startsWith("https://")) {
            QualityLog.d { "$logLabel: refused, URL is not https" }
            return HttpResult(-1, null, null, "URL is not https")
        }
        QualityLog.d { postRequestLog(logLabel, url, headers, body) }
        if (logPlainBody != null) {
            QualityLog.block("$logLabel request") { logPlainBody }
        }

        // RequestBody wraps an exact byte array; bytes are the wire body.
        val request = Request.Builder()
            .url(url)
            .post(body.toRequestBody(JSON))
            .apply {
                // Content-Type is skipped in any letter case, so the JSON media type on the body
                // is the only one sent.
                headers.forEach { (name, value) ->
                    if (!name.equals("Content-Type", ignoreCase = true)) header(name, value)
                }
            }
            .build()

        // Started before clientFor, so the logged time includes building a network-bound client.
        val started = System.nanoTime()
        return try {
            // use closes the response after peekBody copies at most 256 KiB, so a larger body is
            // cut off rather than read fully.
            clientFor(network).newCall(request).execute().use { response ->
                val text = response.peekBody(MAX_RESPONSE_BYTES).string()
                // Only a plain number of seconds parses; an HTTP-date value or a missing header
                // yields null.
                val retryAfter = response.header("Retry-After")
                    ?.trim()?.toLongOrNull()
                HttpResult(response.code, text, retryAfter)
                    .also {
                        QualityLog.d {
                            "$logLabel ← HTTP ${it.code} in ${(System.nanoTime() - started) / 1_000_000} ms, body ${text.length} chars"
                        }
                    }
            }
        } catch (e: Exception) {
            // Covers I/O failures, including the 40 s call timeout firing.
            QualityLog.d { postFailureLog(logLabel, e) }
            // Same -1 shape as the https refusal, with the exception's simple class name as the
            // reason.
            HttpResult(-1, null, null, e.javaClass.simpleName)
        }
    }
}
