/*
 * Session store over the preferences SessionManagerModule provides; the app gives it no members
 * to call yet.
 */
package com.lornenex.singbox.utils

import android.content.SharedPreferences
import javax.inject.Inject

class SessionManagerInternal @Inject constructor(private val preferences: SharedPreferences)
