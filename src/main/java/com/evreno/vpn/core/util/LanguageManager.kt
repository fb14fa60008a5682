/*
 * Chooses, stores and applies the app's UI language. A chosen tag is saved in AppPreferences and
 * passed to AppCompatDelegate as the application locale list. current prefers the applied locale
 * and falls back to the stored tag, while localized rebuilds a Context from the stored tag on
 * releases below API 33.
 */
package com.evreno.vpn.core.util

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import com.evreno.vpn.core.data.AppPreferences
import com.melmeza.vpnsdk.util.CountryUtils
import java.util.Locale
import java.util.TimeZone

object LanguageManager {
    /** True when the device's current time zone belongs to China (CN). */
    private val isChina: Boolean
        get() {
            val tz = TimeZone.getDefault().id // e.g. "Asia/Shanghai"
            // Only a zone whose looked-up country code is exactly "CN" counts.
            return CountryUtils.getCountryCodeForTimeZone(tz) == "CN"
        }

    /**
     * One-time default language. Only applied when no language tag is stored
     * yet, so an explicit choice always wins; uses the app locale if supported,
     * else Chinese for China time zones, else English.
     */
    fun applyRegionDefault(context: Context) {
        // Any stored tag blocks the default, so it runs at most once per stored choice.
        if (AppPreferences(context).languageTag.isNotBlank()) return
        val appLocale = AppLanguage.fromTag(
            AppCompatDelegate.getApplicationLocales()[0]?.toLanguageTag(),
        )
        // Example: an applied locale that fromTag matches wins; with no match, a China zone gives
        // Chinese and any other zone gives English.
        val resolved = appLocale ?: if (isChina) AppLanguage.Chinese else AppLanguage.English
        set(context, resolved)
    }

    /**
     * Order is applied app locale, then stored tag, then English.
     */
    fun current(context: Context): AppLanguage =
        AppLanguage.fromTag(AppCompatDelegate.getApplicationLocales()[0]?.toLanguageTag())
            ?: AppLanguage.fromTag(AppPreferences(context).languageTag)
            ?: AppLanguage.English

    /**
     * Context whose configuration reflects the app-selected language (persisted
     * in [AppPreferences]); returned unchanged on API 33+ or when none is stored.
     */
    fun localized(context: Context): Context {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) return context
        val tag = AppPreferences(context).languageTag
        // A blank tag means nothing was chosen, so the system configuration is kept.
        if (tag.isBlank()) return context
        val config = Configuration(context.resources.configuration)
        config.setLocale(Locale.forLanguageTag(tag))
        return context.createConfigurationContext(config)
    }

    fun set(context: Context, language: AppLanguage) {
        // Stored first, so current can fall back to this tag; the isEmpty check stops that
        // fallback from skipping setApplicationLocales when no locale is applied yet.
        AppPreferences(context).languageTag = language.tag
        // Already an app-applied locale == requested → no-op.
        if (current(context) == language &&
            !AppCompatDelegate.getApplicationLocales().isEmpty
        ) return
        AppCompatDelegate.setApplicationLocales(
            LocaleListCompat.forLanguageTags(language.tag),
        )
    }
}
