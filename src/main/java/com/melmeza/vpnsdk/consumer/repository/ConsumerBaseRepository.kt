/*
 * Runs suspending API calls that return a ConsumerApiResponse envelope and turns each outcome into
 * a Kotlin Result whose failures carry user-facing messages. Every path goes through
 * toResponseResult, which treats only body status codes 200 and 201 as success, and through
 * mapException for thrown errors. The safe variants catch an HTTP 401 or a body-level 401, call
 * ConsumerSessionManager.refreshTokens, and run the same block one more time. Retrofit error
 * bodies are parsed with Gson, with a fallback to JSONObject and then to the HTTP status.
 */
package com.melmeza.vpnsdk.consumer.repository

import com.google.gson.Gson
import com.melmeza.vpnsdk.consumer.ConsumerNetworkException
import com.melmeza.vpnsdk.consumer.ConsumerSessionManager
import com.melmeza.vpnsdk.consumer.model.ConsumerApiResponse
import com.melmeza.vpnsdk.consumer.model.ConsumerErrorBody
import java.io.IOException
import java.net.SocketTimeoutException
import org.json.JSONObject

/**
 * Generic base class and error handling utilities for consumer repositories.
 * Works directly with Retrofit exceptions (no ApiResult wrapper).
 */
abstract class ConsumerBaseRepository {
    /**
     * Used only by parseHttpException to read error bodies.
     */
    private val gson = Gson()

    /**
     * Execute a suspending API call and return the [data] payload on success
     * ([Unit] when the payload is absent).
     * Returns [Result.failure] with a human-readable message on any error.
     */
    suspend fun <T> apiCall(
        block: suspend () -> ConsumerApiResponse<T>
    ): Result<Any?> {
        return try {
            val response = block()
            // The body's statusCode is checked even after a successful HTTP call, so a 2xx reply
            // with statusCode 400 still fails with the body's message.
            if (response.statusCode == 200 || response.statusCode == 201) {
                // A missing payload becomes Unit, so a success value is never null.
                Result.success(response.data ?: Unit)
            } else {
                Result.failure(Exception(response.message))
            }
        } catch (e: Exception) {
            Result.failure(mapException(e))
        }
    }

    /**
     * Execute a suspending API call and return the full [ConsumerApiResponse] envelope on success.
     * Returns [Result.failure] with a human-readable message on any error.
     */
    suspend fun <T> apiCallWithResponse(
        block: suspend () -> ConsumerApiResponse<T>
    ): Result<ConsumerApiResponse<T>> {
        return try {
            toResponseResult(block())
        } catch (e: Exception) {
            Result.failure(mapException(e))
        }
    }

    /**
     * Execute an API call with automatic 401 recovery.
     *
     * On a 401 the call is retried once after refreshing the access token.
     * Handles both HTTP 401 and body-level statusCode 401.
     */
    suspend fun <T> safeApiCall(
        block: suspend () -> ConsumerApiResponse<T>
    ): Result<Any?> {
        // Failures pass through unchanged, and only the data of a success is unwrapped, with null
        // becoming Unit.
        return safeApiCallWithResponse(block).map { it.data ?: Unit }
    }

    /**
     * Execute an API call with automatic 401 recovery, returning the full envelope.
     */
    suspend fun <T> safeApiCallWithResponse(
        block: suspend () -> ConsumerApiResponse<T>
    ): Result<ConsumerApiResponse<T>> {
        val firstResponse = try {
            block()
        } catch (e: Exception) {
            // Only an HTTP 401 falls through to the refresh path, and every other exception fails
            // at once.
            if (e is retrofit2.HttpException && e.code() == 401) {
                null
            } else {
                return Result.failure(mapException(e))
            }
        }

        // Both a thrown HTTP 401 (null) and a body statusCode of 401 get past this check to the
        // refresh.
        if (firstResponse != null && firstResponse.statusCode != 401) {
            return toResponseResult(firstResponse)
        }

        // 401 detected — attempt token refresh and retry once
        val refreshed = ConsumerSessionManager.refreshTokens()
        // If the refresh returns null, the call fails without running the block again.
        if (refreshed == null) {
            return Result.failure(Exception("Session expired. Please log in again."))
        }

        // The block runs only once more, so a second 401 is not refreshed again and ends as an
        // ordinary failure.
        return try {
            toResponseResult(block())
        } catch (e: Exception) {
            Result.failure(mapException(e))
        }
    }

    /** Succeeds only for status codes 200 and 201, otherwise fails with the response message. */
    private fun <T> toResponseResult(response: ConsumerApiResponse<T>): Result<ConsumerApiResponse<T>> {
        return if (response.statusCode != 200 && response.statusCode != 201) {
            Result.failure(Exception(response.message))
        } else {
            Result.success(response)
        }
    }

    private fun parseHttpException(e: Exception): Exception {
        if (e !is retrofit2.HttpException) return e
        // The error body is read once into a string, and both parsing attempts below reuse it.
        val body = e.response()?.errorBody()?.string()

        if (body.isNullOrEmpty()) {
            // With an empty body the HTTP reason phrase is used, and if that is empty too a 404
            // gives "Error 404".
            return Exception(e.response()?.message().let { if (it.isNullOrEmpty()) "Error ${e.code()}" else it })
        }

        return try {
            val error = gson.fromJson(body, ConsumerErrorBody::class.java)
            // For errorMessages {"email":["a","b"],"name":["c"]}, the flattened values join as "a.
            // b. c".
            val messages = runCatching {
                error.errors?.errorMessages?.values?.flatten()
            }.getOrNull()
            when {
                !messages.isNullOrEmpty() -> Exception(messages.joinToString(". "))
                error.message.isNotEmpty() -> Exception(error.message)
                else -> Exception(e.response()?.message().let { if (it.isNullOrEmpty()) "Error ${e.code()}" else it })
            }
        } catch (_: Exception) {
            // Reached when Gson cannot map the body or the checks above throw, and only a
            // top-level "message" string is read.
            val message = runCatching {
                JSONObject(body).optString("message", "")
            }.getOrNull()

            if (!message.isNullOrEmpty()) {
                Exception(message)
            } else {
                Exception(e.response()?.message().let { if (it.isNullOrEmpty()) "Error ${e.code()}" else it })
            }
        }
    }

    /**
     * SocketTimeoutException is a subclass of IOException, so it has to be tested first to get its
     * own message.
     */
    private fun mapException(e: Exception): Exception = when {
        e is SocketTimeoutException -> ConsumerNetworkException("Server is taking too long. Please try again.", e)
        e is IOException -> ConsumerNetworkException("Network error. Please check your connection.", e)
        e is retrofit2.HttpException -> parseHttpException(e)
        else -> Exception(e.message ?: "Unknown error occurred.")
    }
}
