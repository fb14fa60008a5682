/*
 * Lets page JavaScript call close(), which forwards straight to the host's onClose callback.
 */
package com.evreno.vpn.feature.support

import android.webkit.JavascriptInterface

import androidx.annotation.Keep

/**
 * WebView 与宿主的 JS 桥。
 *
 * [onClose] 在后台 WebView 线程回调，需由调用方切到主线程。
 */
@Keep
internal class OmniChatBridge(private val onClose: () -> Unit) {
    @JavascriptInterface
    fun close() { onClose() }
}
