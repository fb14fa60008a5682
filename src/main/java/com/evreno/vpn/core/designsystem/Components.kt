/*
 * Supplies the app's shared brand visuals: the logo image, the "Ace +" wordmark, scaled ribbon
 * strokes, a card panel modifier, a glow modifier and an elliptical radial gradient background.
 * The composables layer plain Compose modifiers. The glow and gradient helpers draw directly on
 * the canvas. drawGlow routes through the framework Paint shadow layer. drawEllipticalRadial
 * scales the canvas around a centre and must undo that transform before returning, so later
 * drawing is not distorted.
 */
package com.evreno.vpn.core.designsystem

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Matrix
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.graphics.vector.PathParser
import androidx.compose.ui.graphics.vector.toPath
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.evreno.vpn.R

/**
 * Shared brand mark — the logo artwork with an optional soft glow and
 * border, clipped to a rounded rect of [cornerRadius].
 *
 * [glowColor] defaults to a 50 %-alpha [AceColors.Blue]; pass a different
 * tint to recolour the glow.
 */
@Composable
fun AceLogo(
    size: Dp,
    cornerRadius: Dp,
    modifier: Modifier = Modifier,
    glowColor: Color = AceColors.Blue.copy(alpha = 0.5f),
    blur: Dp = 16.dp,
    borderColor: Color? = null,
    contentDescription: String? = null,
) {
    // One shape instance drives both the clip and the optional border, so the image and its
    // outline share the same rounded corners.
    val shape = RoundedCornerShape(cornerRadius)
    // The glow is applied before clip, so its drawBehind runs outside the clipped region and the
    // shadow can spread past the rounded image. The border comes after clip and is drawn on top of
    // the clipped image.
    Image(
        painter = painterResource(R.drawable.ace_logo),
        contentDescription = contentDescription,
        contentScale = ContentScale.Crop,
        modifier = modifier
            .size(size)
            .glow(glowColor, blur, cornerRadius)
            .clip(shape)
            .then(
                if (borderColor != null) Modifier.border(1.dp, borderColor, shape) else Modifier,
            ),
    )
}

/**
 * The brand wordmark: “Ace” in primary text followed by a cyan “+”, set in
 * the geometric grotesque, bold italic. Pass [size] and [tracking] to match
 * the surface.
 */
@Composable
fun BrandWordmark(
    size: Int,
    modifier: Modifier = Modifier,
    tracking: Float = 0f,
) {
    val ace = stringResource(R.string.brand_ace)
    val plus = stringResource(R.string.brand_plus)
    // The space separating the two parts is appended here rather than taken from the string
    // resources. Only the plus part gets the cyan span; the rest inherits textPrimary.
    val text = buildAnnotatedString {
        append("$ace ")
        withStyle(SpanStyle(color = AceColors.Cyan)) { append(plus) }
    }
    Text(
        text = text,
        color = AceColors.TextPrimary,
        style = AceType.grotesk(size = size, weight = FontWeight.Bold, letterSpacing = tracking)
            .copy(fontStyle = FontStyle.Italic),
        modifier = modifier,
    )
}

/**
 * Paints the ribbon strokes, scaled from the viewport to the canvas size.
 * [strokes] are drawn in list order.
 */
@Composable
fun RibbonDecoration(
    viewportWidth: Float,
    viewportHeight: Float,
    strokes: List<RibbonStroke>,
    modifier: Modifier = Modifier,
) {
    // Parse each ribbon's SVG path once per distinct [strokes] list.
    val paths = remember(strokes) {
        // The parsed paths are index-aligned with strokes, which the draw loop relies on. Passing
        // a new list instance re-parses every path, even when the contents are equal.
        strokes.map { PathParser().parsePathString(it.path).toPath() }
    }
    Canvas(modifier = modifier) {
        // Maps viewport units to pixels per axis; for example, a viewport 100 wide on a 300 px
        // canvas gives scaleX 3.
        val scaleX = size.width / viewportWidth
        val scaleY = size.height / viewportHeight
        // Single reusable scale matrix instead of a fresh Matrix per stroke.
        val matrix = Matrix().apply { scale(scaleX, scaleY) }
        strokes.forEachIndexed { index, stroke ->
            // Reuse the parsed SVG path Path object to avoid re-parsing every draw.
            val scaled = Path().apply { addPath(paths[index]); transform(matrix) }
            drawPath(
                path = scaled,
                brush = stroke.brush,
                style = Stroke(width = stroke.width * scaleX, cap = StrokeCap.Round),
            )
        }
    }
}

/** A translucent card panel: tonal fill with a faint outline. */
fun Modifier.aceCard(
    radius: Dp,
    fill: Color = AceColors.Card,
    border: Color = AceColors.Outline,
): Modifier {
    val shape = RoundedCornerShape(radius)
    // The fill is drawn behind the content with the same radius as the clip, and the 1 dp border
    // is drawn over the clipped bounds.
    return this
        .clip(shape)
        .drawBehind { drawRoundRect(color = fill, cornerRadius = CornerRadius(radius.toPx())) }
        .border(1.dp, border, shape)
}

/**
 * Glow helper: draws a transparent rounded rect whose shadow layer, tinted
 * with [color], forms the glow.
 */
private fun drawGlow(
    blur: Dp,
    cornerRadius: Dp,
    offsetY: Dp,
    color: Color,
    scope: DrawScope,
) = with(scope) {
    val blurPx = blur.toPx()
    val canvas = drawContext.canvas
    // The paint's own colour is transparent, so the rect body is invisible and only its tinted
    // shadow appears. The shadow radius is half of blur, for example 8 px for a 16 px blur.
    val paint = Paint()
    paint.asFrameworkPaint().apply {
        isAntiAlias = true
        this.color = android.graphics.Color.TRANSPARENT
        // `offsetY` shifts the shadow downward.
        setShadowLayer(blurPx / 2f, 0f, offsetY.toPx(), color.toArgb())
    }
    // Glow follows the rounded-rect shape; the radius never exceeds half the shorter side.
    val radius = cornerRadius.toPx().coerceAtMost(size.minDimension / 2f)
    // Caps the radius at half the shorter side; for instance, a 40 px radius on a 60×60 box
    // becomes 30.
    canvas.drawRoundRect(
        0f,
        0f,
        size.width,
        size.height,
        radius,
        radius,
        paint,
    )
}

/**
 * Draws the glow behind the element's content, sized to the element's own bounds.
 */
fun Modifier.glow(
    color: Color,
    blur: Dp,
    cornerRadius: Dp,
    offsetY: Dp = 0.dp,
): Modifier = drawBehind {
    drawGlow(blur, cornerRadius, offsetY, color, this)
}

/**
 * Paints an elliptical radial gradient: a circular gradient of radius
 * [radiusYFraction] × canvas height, scaled horizontally so its half-width
 * becomes [radiusXFraction] × canvas width, filling the whole canvas.
 *
 * @param radiusXFraction  Half-width of the ellipse as a fraction of canvas width.
 * @param radiusYFraction  Half-height of the ellipse as a fraction of canvas height.
 * @param centerXFraction  Centre X as a fraction of canvas width  (e.g. 0.5 = canvas centre).
 * @param centerYFraction  Centre Y as a fraction of canvas height.
 * @param stops            Ordered (offset, color) gradient stops from 0f (centre) to 1f (edge).
 */
fun DrawScope.drawEllipticalRadial(
    radiusXFraction: Float,
    radiusYFraction: Float,
    centerXFraction: Float,
    centerYFraction: Float,
    vararg stops: Pair<Float, Color>,
) {
    // Worked example: on a 400×200 canvas with both radius fractions at 0.5, rXAbs is 200, rYAbs
    // is 100 and sX is 2. The 100 px circle is therefore stretched to a 200 px half-width.
    val rXAbs = size.width * radiusXFraction
    val rYAbs = size.height * radiusYFraction
    val cxAbs = size.width * centerXFraction
    val cyAbs = size.height * centerYFraction
    val sX = rXAbs / rYAbs

    // Scale the circular gradient (radius = rYAbs) horizontally by `sX`
    // around the centre so it draws as an ellipse; the vertical axis is
    // left unscaled.
    val sY = 1f
    // The draw-context size is saved so it can be restored alongside the canvas state.
    val previousSize = drawContext.size
    // save and restore in the finally block keep the scale from leaking into later drawing, even
    // if drawing throws.
    drawContext.canvas.save()
    try {
        drawContext.transform.scale(sX, sY, Offset(cxAbs, cyAbs))
        // Cover the full canvas width in the scaled coordinate space.
        val scaledCtxLeft = cxAbs - cxAbs / sX
        val scaledCtxRight = cxAbs + (size.width - cxAbs) / sX
        drawRect(
            brush = Brush.radialGradient(
                *stops,
                center = Offset(cxAbs, cyAbs),
                radius = rYAbs,
            ),
            topLeft = Offset(scaledCtxLeft, 0f),
            size = androidx.compose.ui.geometry.Size(
                scaledCtxRight - scaledCtxLeft,
                size.height,
            ),
        )
    } finally {
        drawContext.canvas.restore()
        drawContext.size = previousSize
    }
}

/** Convenience extension: paints the ellipse gradient behind the content. */
fun Modifier.ellipticalRadialBackground(
    radiusXFraction: Float,
    radiusYFraction: Float,
    centerXFraction: Float,
    centerYFraction: Float,
    vararg stops: Pair<Float, Color>,
): Modifier = drawBehind {
    // Spreads the vararg stops back out; the DrawScope size here is the modified element's bounds.
    drawEllipticalRadial(
        radiusXFraction,
        radiusYFraction,
        centerXFraction,
        centerYFraction,
        *stops,
    )
}
