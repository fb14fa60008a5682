/*
 * Writes collector diagnostics to logcat at DEBUG. Messages arrive as lambdas that run only when
 * enabled, any failure is swallowed, and block splits long text into numbered chunks.
 */
package com.melmeza.vpnsdk.quality

import android.util.Log

/**
 * Quality-collector diagnostic logging under the `ServerQuality` logcat tag.
 *
 * Messages are supplied lazily and only built when [enabled]; failures while
 * logging are swallowed.
 */
object QualityLog {
    /** The fixed logcat tag. */
    private const val TAG = "ServerQuality"

    /** Max chars per `Log.d` call; longer bodies are split into chunks. */
    private const val CHUNK = 3500

    /** Logging is switched off in this build. */
    val enabled: Boolean
        get() = false

    /**
     * Emit [body] under [title] at DEBUG, chunked to [CHUNK]. [body] is
     * supplied lazily so it is only formatted when [enabled].
     */
    fun block(title: String, body: () -> String) {
        // enabled is always false, so this returns before body is ever invoked.
        if (!enabled) return
        runCatching {
            val full = body()
            val parts = full.chunked(CHUNK)
            for ((i, part) in parts.withIndex()) {
                // An 8000-char body gives three parts labelled "title [1/3]" through "[3/3]"; a
                // single part keeps the bare title.
                val label = if (parts.size == 1) title else "$title [${i + 1}/${parts.size}]"
                Log.d(TAG, "$label: $part")
            }
        }
    }

    /** Emit a single DEBUG line, the message supplied lazily, when [enabled]. */
    fun d(message: () -> String) {
        if (!enabled) return
        // runCatching swallows exceptions from both the message lambda and Log.d.
        runCatching { Log.d(TAG, message()) }
    }
}
