/*
 * Stand-in for com.google.firebase:firebase-config's FirebaseRemoteConfig (not served here): the four
 * members MainActivity calls. The values a fetch brings come from the JSON object in the file named
 * by the system property `remoteconfig.store` (key -> value); without the property or the file the
 * fetch fails, as it does offline, and the defaults stay in force.
 */
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.json.JSONObject
import java.io.File
import java.io.IOException

class FirebaseRemoteConfig private constructor() {

    private val defaults = HashMap<String, Any>()
    private val active = HashMap<String, Any>()

    fun setDefaultsAsync(defaults: Map<String, Any>): Task<Void> {
        synchronized(this) { this.defaults.putAll(defaults) }
        return Tasks.forResult(null)
    }

    /** Fetches the stored values and activates them; the result tells whether they changed. */
    fun fetchAndActivate(): Task<Boolean> {
        val file = System.getProperty("remoteconfig.store")?.let(::File)
            ?: return Tasks.forException(IOException("remote config store not set"))
        return try {
            val json = JSONObject(file.readText())
            val fetched = json.keys().asSequence().associateWith { json.get(it) }
            synchronized(this) {
                val changed = fetched != active
                active.clear()
                active.putAll(fetched)
                Tasks.forResult(changed)
            }
        } catch (e: Exception) {
            Tasks.forException(e)
        }
    }

    /** The active value, else the default, else 0; a value that is no number reads as 0. */
    fun getLong(key: String): Long {
        val value = synchronized(this) { active[key] ?: defaults[key] } ?: return 0L
        return (value as? Number)?.toLong() ?: value.toString().toLongOrNull() ?: 0L
    }

    companion object {
        private val shared by lazy { FirebaseRemoteConfig() }

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = shared
    }
}
