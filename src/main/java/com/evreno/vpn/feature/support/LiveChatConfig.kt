/*
 * Collects OmniChat constants and helpers: the bridge name pages call, a script that injects a
 * full-height style once, a read-only script that returns layout geometry as a JSON string, and
 * the attachment MIME filter. Its functions build the chat URL with the username, read the
 * show_close flag and clear the chat origin's web storage, and keep no state between calls.
 */
package com.evreno.vpn.feature.support

import android.net.Uri
import android.webkit.CookieManager
import android.webkit.WebStorage

/**
 * OmniChat 配置。
 */
object LiveChatConfig {

    /** JSBridge 对象名。页面侧可用 `window.OmniChat.close()` 关闭聊天。 */
    const val BRIDGE_NAME: String = "OmniChat"

    /**
     * 布局修补：注入一段样式，让 html/body 与 body.mobile-mode .shell 的高度铺满窗口。
     * 样式带 id 标记，重复注入不会叠加。
     */
    const val LAYOUT_FIX_JS: String = "(function(){if(document.getElementById('ace-layout-fix'))return;" +
        "var s=document.createElement('style');s.id='ace-layout-fix';" +
        "s.textContent='html,body{height:100%!important}" +
        "body.mobile-mode,body.mobile-mode .shell{height:100%!important;min-height:0!important}';" +
        "(document.head||document.documentElement).appendChild(s);})();"

    /**
     * 探针：只读取关键位几何数据回传，不改任何样式。
     */
    const val PROBE_JS: String =
        "(function(){var p=document.querySelector('.panel'),b=document.body;" +
        "return JSON.stringify({" +
        "panelH:p?Math.round(p.getBoundingClientRect().height):-1," +
        "script:!!(b&&b.classList.contains('mobile-mode'))," +
        "bodyH:b?Math.round(b.getBoundingClientRect().height):-1," +
        "vw:innerWidth,vh:innerHeight," +
        "dvhFix:!!document.getElementById('ace-layout-fix')," +
        "state:document.readyState," +
        "err:!!document.querySelector('.error')," +
        "errText:(document.querySelector('.error')||{}).textContent||''});})();"

    /**
     * Clears stored web data for the chat host, always as an https origin on the default port; a
     * URL without a host returns without doing anything.
     */
    fun clearSession(chatUrl: String) {
        val host = Uri.parse(chatUrl).host ?: return
        runCatching {
            WebStorage.getInstance().deleteOrigin("https://$host")
            // Each cookie sent to the chat host is expired, flush writes the cookie store's current
            // state to persistent storage, and runCatching swallows any exception from these calls.
            val cookies = CookieManager.getInstance()
            cookies.getCookie("https://$host")?.split(";")?.forEach { pair ->
                val name = pair.substringBefore("=").trim()
                if (name.isNotEmpty()) {
                    cookies.setCookie("https://$host", "$name=; Max-Age=0; Path=/")
                    cookies.setCookie("https://$host", "$name=; Max-Age=0; Path=/; Domain=$host")
                }
            }
            cookies.flush()
        }
    }

    /**
     * 页面是否带"关闭"按钮，由链接参数 `show_close=1` 决定。
     */
    fun pageHasCloseButton(url: String): Boolean = Uri.parse(url).getQueryParameter("show_close") == "1"

    /**
     * 拼出聊天页地址。
     *
     * @param baseUrl    OmniChat 基础地址（必须以 `https://` 开头，否则返回 null）
     * @param username   用户名；经 `username=` 参数传给聊天页
     */
    fun url(baseUrl: String, username: String): String? {
        val base = baseUrl.trim().takeIf { it.startsWith("https://") } ?: return null
        // username 含 `@` 等字符时直接拼接会破坏地址，必须 encode。
        val encoded = Uri.encode(username.trim())
        return if (base.contains("username=")) {
            // 地址已带 username= 参数，只需在其后补上用户名
            base + encoded
        } else {
            Uri.parse(base)
                .buildUpon()
                .appendQueryParameter("username", username.trim())
                .build()
                .toString()
        }
    }

    /**
     * 允许用户从设备选用的附件 MIME 类型。
     */
    val ATTACHMENT_TYPES: Array<String> = arrayOf(
        "image/*",
        "audio/*",
        "application/pdf",
        "text/plain",
    )
}
