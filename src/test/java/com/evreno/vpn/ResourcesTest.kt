/*
 * Checks under Robolectric that string ids from both the app package and the SDK package resolve
 * to their committed texts, including formatted ones, and that the zh-CN qualifier selects the
 * Chinese strings.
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

/** The committed R ids of both packages resolve to their text (pinned by public.xml); values-zh for zh-CN. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResourcesTest {
    /**
     * This is a getter, so each test reads the Application that Robolectric created for that test.
     */
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Test
    fun committedIdsResolveToTheirText() {
        assertEquals("Ace Plus", context.getString(R.string.app_name))
        assertEquals("Background service", context.getString(com.melmeza.vpnsdk.R.string.channel_name_background))
        // The two format arguments fill the body's placeholders in order: the key, then the expiry
        // text.
        assertEquals("Access key: KEY\nExpires: 2026-12-31", context.getString(R.string.credential_mail_body, "KEY", "2026-12-31"))
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    fun chineseForTheAppLocaleTag() {
        assertEquals("语言", context.getString(R.string.menu_language))
        assertEquals("正在下载… 42%", context.getString(R.string.update_downloading_percent, 42))
    }
}
