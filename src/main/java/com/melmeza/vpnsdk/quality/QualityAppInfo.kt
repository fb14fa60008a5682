/*
 * Reads the app version, build code, OS release and a coarse device memory tier for quality
 * reporting. Package info is fetched once, lazily, and shared by the version and build values.
 * Lookups that throw fall back to defaults instead of failing.
 */
package com.melmeza.vpnsdk.quality

import android.app.ActivityManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Build
import androidx.core.content.pm.PackageInfoCompat

internal class QualityAppInfo(context: Context) {
    private val appContext: Context = context.applicationContext

    private val packageInfo: PackageInfo? by lazy {
        runCatching { appContext.packageManager.getPackageInfo(appContext.packageName, 0) }.getOrNull()
    }

    val appVersion: String by lazy {
        // Debuggable builds always report the fixed test version instead of their own version
        // name.
        val debuggable = (appContext.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        if (debuggable) TEST_VERSION else normalizeVersion(packageInfo?.versionName)
    }

    val build: Long by lazy {
        packageInfo?.let { PackageInfoCompat.getLongVersionCode(it) } ?: 0L
    }

    val osVersion: String = Build.VERSION.RELEASE.orEmpty()

    val deviceClass: String by lazy {
        runCatching {
            val am = appContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val mem = ActivityManager.MemoryInfo()
            am.getMemoryInfo(mem)
            val ramGiB = mem.totalMem / (1024.0 * 1024.0 * 1024.0)
            when {
                // A low-RAM device or one under 3 GiB is low, and under 6 GiB is mid, so 4.0 GiB
                // gives mid.
                am.isLowRamDevice || ramGiB < 3 -> "low"
                ramGiB < 6 -> "mid"
                else -> "high"
            }
        }.getOrDefault("mid")
    }

    companion object {
        private const val TEST_VERSION = "0.9.0"

        fun normalizeVersion(name: String?): String {
            val numeric = Regex("^\\d+(\\.\\d+)*").find(name.orEmpty())?.value ?: "0"
            val parts = numeric.split('.').take(3).toMutableList()
            while (parts.size < 3) parts += "0"
            return parts.joinToString(".")
        }
    }
}
