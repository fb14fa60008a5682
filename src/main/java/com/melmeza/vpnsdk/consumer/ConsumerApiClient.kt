/*
 * Supplies one shared Retrofit service for the consumer API, built lazily on first access over a
 * single OkHttp client that applies ConsumerInterceptor headers and 60-second timeouts. Its base
 * URL is the origin of the white-label login URL (ConsumerApiConstants.BASE_URL only while none
 * is stored).
 */
package com.melmeza.vpnsdk.consumer

import com.melmeza.vpnsdk.util.UserDefaults
import okhttp3.ConnectionPool
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object ConsumerApiClient {

    private val okHttpClient: OkHttpClient by lazy {
        // The pool keeps at most one idle connection, and only for 15 seconds.
        OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .connectionPool(ConnectionPool(1, 15, TimeUnit.SECONDS))
            .addInterceptor(ConsumerInterceptor())
            .addInterceptor(
                HttpLoggingInterceptor().apply {
                    level = HttpLoggingInterceptor.Level.NONE
                }
            )
            .build()
    }

    val service: ConsumerApiService by lazy {
        Retrofit.Builder()
            .baseUrl(
                UserDefaults().getConfigURL().toHttpUrlOrNull()?.resolve("/")?.toString()
                    ?: ConsumerApiConstants.BASE_URL
            )
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ConsumerApiService::class.java)
    }

    /**
     * Drops idle pooled connections so later calls open new ones; calling it first builds the lazy
     * client if no request has yet.
     */
    fun evictAll() {
        okHttpClient.connectionPool.evictAll()
    }
}
