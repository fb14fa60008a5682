/*
 * Wraps the private vpn_prefs SharedPreferences as typed properties, and stores the auth result,
 * server list and settings as Gson JSON. A second store, PREFS_PRIVATE, is only ever read: it
 * backs the device id and the last access key when the main keys are empty. Every write goes
 * through the androidx edit helper, which applies changes to memory at once and writes them to
 * disk in the background.
 */
package com.evreno.vpn.core.data

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import androidx.core.content.edit
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melmeza.vpnsdk.model.VpnAuthResult
import com.melmeza.vpnsdk.model.VpnServer
import java.util.Locale

class AppPreferences(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences("vpn_prefs", Context.MODE_PRIVATE)

    private companion object {
        const val KEY_SETTINGS = "vpn_settings"

        const val LEGACY_PREFS = "PREFS_PRIVATE"

        const val LEGACY_KEY_UDID = "udid"

        const val KEY_DEVICE_UDID = "device_udid"

        const val KEY_SERVER_LIST = "server_list"

        const val KEY_AUTH_RESULT = "auth_result"

        const val KEY_IS_LOGGED_IN = "is_logged_in"

        const val KEY_REMAINING_DAYS = "remaining_days"

        const val LEGACY_KEY_USERNAME = "userName"

        const val KEY_LAST_ACCESS_KEY = "last_access_key"

        const val KEY_USERNAME = "username"

        const val KEY_VALIDITY = "validity"

        const val KEY_SELECTED_SERVER_POSITION = "selected_server_position"

        const val KEY_LANGUAGE = "app_language"

        const val KEY_NOTIFICATION_PERMISSION_ASKED = "notification_permission_asked"

        const val KEY_NOTIFICATION_RATIONALE_SHOWN = "notification_rationale_shown"

        const val KEY_NOTIFICATION_SETTINGS_PROMPT_SHOWN = "notification_settings_prompt_shown"

        const val KEY_PURCHASE_PENDING = "PurchasePending"

        const val KEY_TRANSACTION_TYPE = "transactionType"
    }

    private val legacyPrefs: SharedPreferences = context.getSharedPreferences(LEGACY_PREFS, Context.MODE_PRIVATE)
    private val gson = Gson()

    /** Fallback device id derived from build properties. */
    private fun legacyUniqueDeviceId(): String {
        // Joins the build fields with dashes and a fixed suffix, lowercases the result with the
        // default locale, then strips underscores and spaces. The string shifts whenever a build
        // field or the default locale changes, so deviceUdid stores the first result.
        return "${Build.BOARD}-${Build.BRAND}-${Build.MODEL}-${Build.MANUFACTURER}-${Build.PRODUCT}-${Build.BOOTLOADER}-${Build.DISPLAY}-${Build.HOST}-${Build.ID}-sunday"
            .lowercase(Locale.getDefault())
            .replace("_", "")
            .replace(" ", "")
    }

    /**
     * Defaults to false, so AccountRepository.refresh fails until something sets this.
     */
    var isLoggedIn: Boolean
        get() = prefs.getBoolean(KEY_IS_LOGGED_IN, false)
        set(value) = prefs.edit { putBoolean(KEY_IS_LOGGED_IN, value) }

    fun loadAuthResult(): VpnAuthResult? {
        val json = prefs.getString(KEY_AUTH_RESULT, null) ?: return null
        // Unparsable JSON yields null, as if nothing were stored, instead of throwing.
        return runCatching { gson.fromJson(json, VpnAuthResult::class.java) }.getOrNull()
    }

    fun saveAuthResult(result: VpnAuthResult) {
        prefs.edit { putString(KEY_AUTH_RESULT, gson.toJson(result)) }
    }

    /**
     * Resolved once and then pinned. A stored non-blank id wins, then the legacy udid, then the
     * build-derived id. Whichever is chosen is written back, so later reads return it even if the
     * fallbacks change.
     */
    val deviceUdid: String
        get() {
            prefs.getString(KEY_DEVICE_UDID, null)?.takeIf { it.isNotBlank() }?.let { return it }
            val uniqueId = legacyPrefs.getString(LEGACY_KEY_UDID, null)?.takeIf { it.isNotBlank() }
                ?: legacyUniqueDeviceId()
            prefs.edit { putString(KEY_DEVICE_UDID, uniqueId) }
            return uniqueId
        }

    var transactionType: String
        get() = prefs.getString(KEY_TRANSACTION_TYPE, "").orEmpty()
        set(value) = prefs.edit { putString(KEY_TRANSACTION_TYPE, value) }

    /**
     * Falls back to the legacy userName when the stored key is missing or blank. The fallback is
     * read on every call and is never copied into the main store.
     */
    var lastAccessKey: String
        get() = prefs.getString(KEY_LAST_ACCESS_KEY, null)?.takeIf { it.isNotBlank() }
            ?: legacyPrefs.getString(LEGACY_KEY_USERNAME, "").orEmpty()
        set(value) = prefs.edit { putString(KEY_LAST_ACCESS_KEY, value) }

    var username: String
        get() = prefs.getString(KEY_USERNAME, "").orEmpty()
        set(value) = prefs.edit { putString(KEY_USERNAME, value) }

    var isPurchasePending: Boolean
        get() = prefs.getBoolean(KEY_PURCHASE_PENDING, false)
        set(value) = prefs.edit { putBoolean(KEY_PURCHASE_PENDING, value) }

    var remainingDays: String
        get() = prefs.getString(KEY_REMAINING_DAYS, "").orEmpty()
        set(value) = prefs.edit { putString(KEY_REMAINING_DAYS, value) }

    var validity: String
        get() = prefs.getString(KEY_VALIDITY, "").orEmpty()
        set(value) = prefs.edit { putString(KEY_VALIDITY, value) }

    /**
     * A missing value, unparsable JSON or JSON that decodes to null all give an empty list.
     */
    fun loadServerList(): List<VpnServer> {
        val json = prefs.getString(KEY_SERVER_LIST, null) ?: return emptyList()
        val type = object : TypeToken<List<VpnServer>>() {}.type
        return runCatching<List<VpnServer>?> { gson.fromJson(json, type) }
            .getOrNull() ?: emptyList()
    }

    fun saveServerList(servers: List<VpnServer>) {
        prefs.edit { putString(KEY_SERVER_LIST, gson.toJson(servers)) }
    }

    /**
     * Returns -1 when nothing was stored.
     */
    var selectedServerPosition: Int
        get() = prefs.getInt(KEY_SELECTED_SERVER_POSITION, -1)
        set(value) = prefs.edit { putInt(KEY_SELECTED_SERVER_POSITION, value) }

    var languageTag: String
        get() = prefs.getString(KEY_LANGUAGE, "").orEmpty()
        set(value) = prefs.edit { putString(KEY_LANGUAGE, value) }

    /**
     * Falls back to a default VpnSettings when nothing is stored, parsing fails or parsing yields
     * null.
     */
    fun loadSettings(): VpnSettings {
        val json = prefs.getString(KEY_SETTINGS, null) ?: return VpnSettings()
        return runCatching<VpnSettings?> { gson.fromJson(json, VpnSettings::class.java) }.getOrNull() ?: VpnSettings()
    }

    fun saveSettings(settings: VpnSettings) {
        prefs.edit { putString(KEY_SETTINGS, gson.toJson(settings)) }
    }

    /**
     * All removals go in one edit, so they land together. The device id, username, last access
     * key, settings, language, transaction type, purchase flag and notification flags are kept.
     */
    fun clearSessionData() {
        prefs.edit {
            remove(KEY_SERVER_LIST)
            remove(KEY_AUTH_RESULT)
            remove(KEY_IS_LOGGED_IN)
            remove(KEY_REMAINING_DAYS)
            remove(KEY_VALIDITY)
            remove(KEY_SELECTED_SERVER_POSITION)
        }
    }

    /**
     * Each prompt flag defaults to false until it is set, and clearSessionData leaves it as it is.
     */
    var hasRequestedNotificationPermission: Boolean
        get() = prefs.getBoolean(KEY_NOTIFICATION_PERMISSION_ASKED, false)
        set(value) = prefs.edit { putBoolean(KEY_NOTIFICATION_PERMISSION_ASKED, value) }

    var hasShownNotificationRationale: Boolean
        get() = prefs.getBoolean(KEY_NOTIFICATION_RATIONALE_SHOWN, false)
        set(value) = prefs.edit { putBoolean(KEY_NOTIFICATION_RATIONALE_SHOWN, value) }

    var hasShownNotificationSettingsPrompt: Boolean
        get() = prefs.getBoolean(KEY_NOTIFICATION_SETTINGS_PROMPT_SHOWN, false)
        set(value) = prefs.edit { putBoolean(KEY_NOTIFICATION_SETTINGS_PROMPT_SHOWN, value) }
}
