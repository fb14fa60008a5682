/*
 * Shows a full-screen page with a back bar above a WebView that loads a remote URL with JavaScript
 * turned off. The column fills the area inside the system bars. The 56dp top row holds a 44dp
 * tappable back box and the title, and all remaining space goes to an AndroidView whose factory
 * creates and loads the WebView.
 */
package com.evreno.vpn.feature.web

import android.annotation.SuppressLint
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView

import com.evreno.vpn.core.designsystem.AceColors
import com.evreno.vpn.core.designsystem.AceIcons
import com.evreno.vpn.core.designsystem.AceType

/**
 * 法律 / 说明页：内嵌加载远程说明页，顶部保留返回钮。
 *
 * @param onBack 返回
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
fun LegalWebScreen(
    title: String,
    url: String,
    onBack: () -> Unit,
) {
    Column(
        Modifier
            .fillMaxSize()
            .background(AceColors.Night)
            .systemBarsPadding(),
    ) {
        Row(
            Modifier
                .fillMaxWidth()
                .height(56.dp)
                .padding(horizontal = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Clipping comes before clickable, so the press indication stays inside the 12dp
            // rounded corners of the 44dp touch target.
            Box(
                Modifier
                    .size(44.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .clickable(role = Role.Button, onClick = onBack),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = AceIcons.chevronLeft,
                    contentDescription = null,
                    modifier = Modifier.size(22.dp),
                    tint = AceColors.TextLabel,
                )
            }
            Text(title, color = AceColors.TextPrimary, style = AceType.grotesk(20))
        }

        AndroidView(
            modifier = Modifier.fillMaxSize(),
            factory = { ctx ->
                WebView(ctx).apply {
                    // A plain WebViewClient keeps link navigation inside this WebView instead of
                    // handing the URL to another app.
                    webViewClient = WebViewClient()
                    // With scripts off, the page shows only its static markup, and the suppressed
                    // lint check covers this setter.
                    settings.javaScriptEnabled = false
                    // The opaque white view background sits behind the page content, in contrast
                    // to the night-coloured column around it.
                    setBackgroundColor(0xFFFFFFFF.toInt())
                    // The factory runs only when the view is first created, and there is no update
                    // block, so a later change to url does not reload the page.
                    loadUrl(url)
                }
            },
        )
    }
}
