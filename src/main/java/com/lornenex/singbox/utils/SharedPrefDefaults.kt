/*
 * Keeps two values in a private preferences file: whether counting is on and the start time in
 * seconds. Setters only stage values in one shared editor, and nothing reaches storage until save
 * commits it synchronously.
 */
package com.lornenex.singbox.utils

import android.content.Context
import android.content.SharedPreferences
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

class SharedPrefDefaults @Inject constructor(@ApplicationContext private val context: Context) {

    private val _prefs: SharedPreferences = context.getSharedPreferences("PREFS_PRIVATE", Context.MODE_PRIVATE)
    /**
     * Reused by every setter, so staged values accumulate until save.
     */
    private val _editor: SharedPreferences.Editor = _prefs.edit()

    // Last values read from the preferences; used as defaults for the next read.
    private var countingSingBox = false
    private var startCountTime = 0L

    // Only staged in the editor; call save() to persist.
    fun setCountingSingBox(countingSingBox: Boolean) {
        _editor.putBoolean("counting_sing_box", countingSingBox)
    }

    /**
     * Reads committed storage, so a value set but not yet saved is not returned; the last value
     * read serves as the default.
     */
    var startCountTimeSeconds: Long
        get() {
            startCountTime = _prefs.getLong("start_count_time", startCountTime)
            return startCountTime
        }
        set(value) { _editor.putLong("start_count_time", value) }

    fun isCountingSingBox(): Boolean {
        countingSingBox = _prefs.getBoolean("counting_sing_box", countingSingBox)
        return countingSingBox
    }

    fun save() {
        // commit blocks the calling thread until the disk write finishes.
        _editor.commit()
    }
}
