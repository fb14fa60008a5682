package com.evreno.vpn

import android.app.Application
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResourcesTest {
    @Test
    fun committedIdsResolveToTheirText() {
        val res = RuntimeEnvironment.getApplication().resources
        assertEquals("app_name", res.getResourceEntryName(R.string.app_name))
        assertEquals("channel_name_background", res.getResourceEntryName(com.melmeza.vpnsdk.R.string.channel_name_background))
        assertEquals("Theme.Aceplus", res.getResourceEntryName(R.style.Theme_Aceplus))
    }
}
