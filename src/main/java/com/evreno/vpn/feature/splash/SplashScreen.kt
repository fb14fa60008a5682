/*
 * Draws the splash screen: a dark night fill under an elliptical radial gradient, a translucent
 * ribbon in the bottom-left corner, the glowing logo and wordmark in the centre, and a looping
 * loading bar above the version label at the bottom. The screen never moves on by itself; it only
 * calls onStart once when it enters composition, and whatever comes next is up to that callback.
 * LoadingBar's animation is endless and tracks no real progress. SplashRibbon supplies the stroke
 * data that RibbonDecoration draws.
 */
package com.evreno.vpn.feature.splash

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.evreno.vpn.R
import com.evreno.vpn.core.designsystem.AceColors
import com.evreno.vpn.core.designsystem.AceLogo
import com.evreno.vpn.core.designsystem.AceTheme
import com.evreno.vpn.core.designsystem.AceType
import com.evreno.vpn.core.designsystem.BrandWordmark
import com.evreno.vpn.core.designsystem.RibbonDecoration
import com.evreno.vpn.core.designsystem.RibbonStroke
import com.evreno.vpn.core.designsystem.ellipticalRadialBackground
import com.evreno.vpn.core.designsystem.glow

@Composable
fun SplashScreen(versionName: String, onStart: () -> Unit) {
    // Because the key is the constant Unit, recomposition does not restart the effect, so onStart
    // runs once per entry into composition. It runs again only if SplashScreen leaves composition
    // and comes back.
    LaunchedEffect(Unit) { onStart() }
    // Box children are drawn in order, so the ribbon lies under the logo and loading columns. The
    // radial gradient modifier comes after the solid Night background, so it paints over that
    // fill.
    Box(
        Modifier
            .fillMaxSize()
            .background(AceColors.Night)
            .ellipticalRadialBackground(
                1.2f, 0.7f, 0.5f, 0.42f,
                0f to Color(0xFF0B2A8C), 0.38f to Color(0xFF061347), 0.72f to AceColors.Night,
            ),
    ) {
        // requiredSize keeps the ribbon at 520 by 260 dp even on narrower screens. The negative
        // offset pushes it 70 dp left and 70 dp up from the bottom-left corner. The 520f by 260f
        // values match that size.
        RibbonDecoration(
            modifier = Modifier.align(Alignment.BottomStart).offset((-70).dp, (-70).dp).requiredSize(520.dp, 260.dp).alpha(0.55f),
            viewportWidth = 520f, viewportHeight = 260f, strokes = SplashRibbon,
        )
        // systemBarsPadding keeps the logo and wordmark clear of the status and navigation bars.
        Column(
            modifier = Modifier.align(Alignment.Center).systemBarsPadding().padding(horizontal = 32.dp),
            verticalArrangement = Arrangement.spacedBy(28.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Two glows are stacked: a wide, faint cyan one and a tighter, stronger blue one.
            AceLogo(
                176.dp,
                44.dp,
                Modifier
                    .glow(AceColors.Cyan.copy(alpha = 0.25f), 140.dp, 44.dp)
                    .glow(AceColors.Blue.copy(alpha = 0.65f), 60.dp, 44.dp),
                Color.Transparent,
                contentDescription = stringResource(R.string.cd_logo),
            )
            Column(verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.CenterHorizontally) { BrandWordmark(40, tracking = -0.5f) }
        }
        Column(
            modifier = Modifier.align(Alignment.BottomCenter).systemBarsPadding().padding(bottom = 56.dp),
            verticalArrangement = Arrangement.spacedBy(18.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The string is read here because the semantics lambda is not composable and cannot
            // call stringResource.
            val loadingDescription = stringResource(R.string.cd_loading)
            LoadingBar(modifier = Modifier.semantics { contentDescription = loadingDescription })
            // versionName fills the format argument of the version_label string.
            Text(stringResource(R.string.version_label, versionName), color = AceColors.TextSecondary, style = AceType.inter(13))
        }
    }
}

@Composable
private fun LoadingBar(modifier: Modifier = Modifier) {
    val transition = rememberInfiniteTransition(label = "splash-load")
    // The highlight is 0.4 of the 120 dp track, so 48 dp. At -1 it sits 48 dp left of the track.
    // At 2.5 it moves 120 dp, so its left edge reaches the track end. In both places the track
    // clip hides it, so the Restart jump back is not visible.
    val offset by transition.animateFloat(-1f, 2.5f, infiniteRepeatable(tween(1400, easing = FastOutSlowInEasing), RepeatMode.Restart), label = "splash-load-x")
    Box(
        modifier
            .width(120.dp)
            .height(4.dp)
            .clip(RoundedCornerShape(4.dp))
            .background(AceColors.Cyan.copy(alpha = 0.15f)),
    ) {
        // The highlight slides across the track by multiples of its own width.
        Box(
            Modifier.fillMaxHeight().fillMaxWidth(0.4f).graphicsLayer { translationX = size.width * offset }
                .glow(AceColors.Cyan, 12.dp, 4.dp)
                .clip(RoundedCornerShape(4.dp))
                .background(AceColors.Cyan),
        )
    }
}

@Preview(widthDp = 390, heightDp = 844)
@Composable
private fun SplashPreview() { AceTheme { } }

/**
 * The path strings use SVG path commands, with coordinates inside the 520 by 260 box given to
 * RibbonDecoration. The first gradient starts fully transparent, so the ribbon fades in from the
 * left.
 */
private val SplashRibbon: List<RibbonStroke> = listOf(
    RibbonStroke("M10 200 C 140 250, 360 250, 470 150 C 510 110, 470 80, 420 110", Brush.horizontalGradient(0f to AceColors.Blue.copy(alpha = 0f), 0.5f to AceColors.Blue, 1f to AceColors.Cyan), 10f),
    RibbonStroke("M40 225 C 170 265, 380 255, 490 170", SolidColor(AceColors.Cyan.copy(alpha = 0.35f)), 2f),
)
