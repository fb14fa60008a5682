/*
 * The app's string resources: English by default and values-zh for the zh-CN tag that
 * AppLanguage.Chinese applies, with the format arguments the code passes.
 */
package com.evreno.vpn

import android.app.Application
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChineseStringsTest {
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Test
    fun englishByDefault() {
        assertEquals("Language", context.getString(R.string.menu_language))
        assertEquals("Access key: KEY\nExpires: 2026-12-31", context.getString(R.string.credential_mail_body, "KEY", "2026-12-31"))
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    fun chineseForTheAppLocaleTag() {
        assertEquals("语言", context.getString(R.string.menu_language))
        assertEquals("正在下载… 42%", context.getString(R.string.update_downloading_percent, 42))
        assertEquals("已保护 · 智能", context.getString(R.string.status_protected, context.getString(R.string.mode_smart)))
    }
}
