/*
 * Keeps binary rule-set files in an app-private directory, seeding them from APK assets and
 * replacing them with newer downloaded versions. A manifest string enters through onManifest,
 * which stores it as pending unless it equals the applied one and schedules background work.
 * pendingManifest returns a manifest still to apply, and update downloads and validates every
 * listed file into a cache staging directory before moving them in and recording the new version
 * and the applied manifest. One lock guards the version, pending and applied files and the final
 * swap, while network calls run outside it. Writes go through a temporary file and a rename, so
 * readers do not see half-written files.
 */
package com.lornenex.singbox.utils

import android.content.Context
import android.util.Log
import com.lornenex.singbox.bg.RuleSetUpdateWork
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

/**
 * Maintains sing-box rule-set files (`*.srs`) in private storage:
 * - install the version bundled in the APK (assets/rulesets),
 * - apply newer versions described by a manifest (URL or inline JSON) at runtime.
 */
object RuleSetManager {
    private const val TAG = "RuleSetManager"
    private const val ASSET_DIR = "rulesets"
    private const val VERSION_FILE = "version"
    /**
     * The pending file holds the latest manifest received and the applied file the one last
     * handled by update; when both hold the same text nothing is left to do.
     */
    private const val PENDING_MANIFEST_FILE = "manifest.pending"
    private const val APPLIED_MANIFEST_FILE = "manifest.applied"

    // Version of the files shipped in assets/rulesets. Bump when the bundled set changes.
    private const val BUNDLED_VERSION = 1

    // Manifest tags are used in filenames and JSON strings — allow basic tag chars only.
    private val TAG_PATTERN = Regex("^[A-Za-z0-9._-]+$")

    // Every binary sing-box rule-set starts with the "SRS" magic bytes.
    private val SRS_MAGIC = byteArrayOf('S'.code.toByte(), 'R'.code.toByte(), 'S'.code.toByte())

    /**
     * Guards the version, pending and applied files and the moves into dir; it is never held
     * during network calls.
     */
    private val lock = Any()

    /**
     * Creates the directory on every call so callers can write without checking; the mkdirs result
     * is ignored, for example when the directory already exists.
     */
    fun dir(context: Context): File = File(context.filesDir, ASSET_DIR).apply { mkdirs() }

    fun fileFor(context: Context, tag: String): File = File(dir(context), "$tag.srs")

    /** Install files bundled in assets; existing files are only rewritten when the bundled version is newer. */
    fun installBundled(context: Context) {
        synchronized(lock) {
            val srsAssets =
                context.assets.list(ASSET_DIR).orEmpty().filter { it.endsWith(".srs") }
            // A missing or unparsable version file counts as 0, so a first install rewrites every
            // bundled file. After update stores a downloaded version such as 5, this stays false
            // and only missing files are copied, so downloaded files are not overwritten by
            // bundled ones.
            val needUpgrade = installedVersion(context) < BUNDLED_VERSION
            for (asset in srsAssets) {
                val target = File(dir(context), asset)
                if (!needUpgrade && target.exists()) continue
                context.assets.open("$ASSET_DIR/$asset").use { input ->
                    writeAtomically(target) { out -> input.copyTo(out) }
                }
            }
            // The version is recorded only after every copy succeeded; an exception from one asset
            // leaves the old version so the next call retries all of them.
            if (needUpgrade) {
                setInstalledVersion(context, BUNDLED_VERSION)
            }
        }
    }

    /** Stores a new rule-set manifest as pending and schedules a background update. */
    fun onManifest(context: Context, manifest: String?) {
        // Null or blank input is ignored; the trimmed value is what gets stored and later
        // compared.
        val trimmed = manifest?.trim().orEmpty()
        if (trimmed.isEmpty()) return
        try {
            synchronized(lock) {
                val applied = File(dir(context), APPLIED_MANIFEST_FILE)
                // Skips rescheduling when this exact string was already applied; a different
                // string with the same content still counts as new.
                if (applied.exists() && applied.readText() == trimmed) return
                writeAtomically(File(dir(context), PENDING_MANIFEST_FILE)) { it.write(trimmed.toByteArray()) }
            }
            // Enqueued outside the lock; write or enqueue failures are only logged and never reach
            // the caller.
            RuleSetUpdateWork.enqueue(context)
        } catch (e: Exception) {
            Log.e(TAG, "onManifest failed", e)
        }
    }

    /** A manifest waiting to be applied, or null when everything is up to date. */
    internal fun pendingManifest(context: Context): String? {
        synchronized(lock) {
            val pending = File(dir(context), PENDING_MANIFEST_FILE)
            val applied = File(dir(context), APPLIED_MANIFEST_FILE)
            // Null when nothing is pending or the pending text equals the applied one, so work
            // runs after a successful update do nothing.
            if (!pending.exists()) return null
            val pendingText = pending.readText()
            if (applied.exists() && applied.readText() == pendingText) return null
            return pendingText
        }
    }

    /**
     * Download the manifest (http(s) URL or inline JSON) and its rule-set files, then swap
     * them in. If downloading or validation fails, the currently installed files are untouched.
     */
    internal fun update(context: Context, raw: String): Boolean {
        val staging = File(context.cacheDir, "rulesets-staging")
        try {
            val manifestJson =
                if (raw.startsWith("{")) raw else String(httpGet(raw.trim()))
            val manifest = JSONObject(manifestJson)
            val version = manifest.getInt("version")
            val current = synchronized(lock) { installedVersion(context) }
            // A manifest not newer than the installed files is marked applied without downloading;
            // for example installed 3 and manifest 3 returns true, and pendingManifest then yields
            // null.
            if (version <= current) {
                markApplied(context, raw)
                return true
            }

            val files = manifest.getJSONArray("files")
            staging.deleteRecursively()
            staging.mkdirs()
            // Every file is fetched and checked before any target is touched, so a failure on the
            // third entry leaves the installed files as they were.
            val downloaded = ArrayList<Pair<File, File>>() // staged file -> target
            for (i in 0 until files.length()) {
                val entry = files.getJSONObject(i)
                val tag = entry.getString("tag").trim()
                // require throws IllegalArgumentException, which the catch below turns into a
                // failed update for the whole manifest.
                require(TAG_PATTERN.matches(tag)) { "invalid tag: $tag" }
                val bytes = httpGet(entry.getString("url").trim())
                // The body must be longer than the three magic bytes and start with them, so a
                // bare three-byte body is rejected.
                require(
                    bytes.size > SRS_MAGIC.size && bytes.copyOfRange(0, SRS_MAGIC.size)
                        .contentEquals(SRS_MAGIC)
                ) { "not a rule-set file: $tag" }
                val staged = File(staging, "$tag.srs")
                staged.writeBytes(bytes)
                downloaded.add(staged to fileFor(context, tag))
            }

            synchronized(lock) {
                for ((staged, target) in downloaded) {
                    // renameTo can fail, for example when the cache and files directories are on
                    // different filesystems; copying through writeAtomically is the fallback.
                    if (!staged.renameTo(target)) {
                        writeAtomically(target) { out -> staged.inputStream().use { it.copyTo(out) } }
                    }
                }
                // Written after all moves; if a copy throws midway, earlier targets are already
                // replaced, the version stays old and the manifest is retried later.
                setInstalledVersion(context, version)
            }
            markApplied(context, raw)
            Log.i(TAG, "rule-sets updated to version $version")
            return true
        } catch (e: Exception) {
            // Keep the previously installed files.
            Log.e(TAG, "rule-set update failed, keeping installed files: $e", e)
            // Returning false leaves the manifest unapplied, so pendingManifest keeps returning it
            // and a later run tries again.
            return false
        } finally {
            staging.deleteRecursively()
        }
    }

    private fun installedVersion(context: Context): Int {
        val file = File(dir(context), VERSION_FILE)
        // A missing, empty or non-numeric file counts as version 0.
        return if (file.exists()) file.readText().trim().toIntOrNull() ?: 0 else 0
    }

    private fun setInstalledVersion(context: Context, version: Int) {
        // Plain (non-atomic) write; callers hold `lock`.
        File(dir(context), VERSION_FILE).writeText(version.toString())
    }

    /**
     * Stores the raw text exactly, because pendingManifest and onManifest compare against it by
     * plain string equality.
     */
    private fun markApplied(context: Context, raw: String) {
        synchronized(lock) {
            writeAtomically(File(dir(context), APPLIED_MANIFEST_FILE)) {
                it.write(raw.toByteArray())
            }
        }
    }

    /**
     * Any status other than 200, such as 204 or 304, throws IOException; the whole body is read
     * into memory, with a 15 second connect and 30 second read timeout.
     */
    private fun httpGet(url: String): ByteArray {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.connectTimeout = 15000
        connection.readTimeout = 30000
        connection.useCaches = false
        try {
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw IOException("HTTP ${connection.responseCode} for $url")
            }
            return connection.inputStream.use { it.readBytes() }
        } finally {
            connection.disconnect()
        }
    }

    /**
     * Writes to a sibling file named with a .tmp suffix and renames it over the target; if writing
     * or renaming fails the temp file is deleted and the exception propagates, leaving the
     * previous target in place.
     */
    private fun writeAtomically(target: File, write: (java.io.OutputStream) -> Unit) {
        val tmp = File(target.parentFile, target.name + ".tmp")
        try {
            tmp.outputStream().use { write(it) }
            if (!tmp.renameTo(target)) throw IOException("rename failed: ${target.name}")
        } finally {
            if (tmp.exists()) tmp.delete()
        }
    }
}
