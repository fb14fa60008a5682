/*
 * Draws a circular power toggle whose look follows a PowerState. PowerButton owns the single click
 * target and the spoken label, and composes exactly one of three visuals inside a centered Box.
 * Disconnected shows a dashed guide ring, a faint inset ring, optional expanding pulse rings and a
 * dark core. Connecting spins a gradient arc around a core, and connected stacks a halo, glows and
 * a bright shield disc. The disconnected and connecting visuals share PowerCore for the disc and
 * power icon, and reducedMotion decides whether the pulse rings run at all.
 */
package com.evreno.vpn.feature.home

import android.graphics.BlurMaskFilter
import android.provider.Settings
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.StartOffset
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.evreno.vpn.core.designsystem.AceColors
import com.evreno.vpn.core.designsystem.AceIcons
import com.evreno.vpn.core.designsystem.glow

/**
 * The whole box is one clickable with no ripple (indication is null) and role Button. Its
 * semantics label is the only description, since every drawn icon passes null. State picks only
 * the size, 208dp when connected and 236dp otherwise, and which visual is stacked inside.
 */
@Composable
fun PowerButton(
    state: PowerState,
    contentDescription: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Remembered so the same interaction source survives recomposition; the clickable overload
    // that takes an explicit indication needs one.
    val interaction = remember { MutableInteractionSource() }
    // The connected button is smaller than the idle one (208 vs 236).
    Box(
        modifier = modifier
            .size(if (state == PowerState.Connected) 208.dp else 236.dp)
            .clickable(
                interactionSource = interaction,
                indication = null,
                role = Role.Button,
                onClick = onClick
            )
            .semantics { this.contentDescription = contentDescription },
        contentAlignment = Alignment.Center
    ) {
        // Only one visual is in composition at a time, so changing state disposes the previous
        // visual's infinite transitions and drawing.
        when (state) {
            PowerState.Disconnected -> DisconnectedVisual()
            PowerState.Connecting -> ConnectingVisual()
            PowerState.Connected -> ConnectedVisual()
        }
    }
}

/**
 * Two rings grow outward from the core and fade, staggered so one is always partway through its
 * cycle.
 */
@Composable
private fun InvitePulseRings() {
    val transition = rememberInfiniteTransition(label = "invite")
    // Both rings animate 0 to 1 over 3600 ms, but the second starts 1800 ms later. In time they
    // stay half a cycle apart, although LinearOutSlowInEasing makes their progress values differ
    // unevenly.
    val rings = (0 until 2).map { index ->
        transition.animateFloat(
            initialValue = 0f,
            targetValue = 1f,
            animationSpec = infiniteRepeatable(
                animation = tween(INVITE_PULSE_MS, easing = LinearOutSlowInEasing),
                initialStartOffset = StartOffset(index * (INVITE_PULSE_MS / 2))
            ),
            label = "invite-${index + 1}"
        )
    }
    // Fills the 236dp disconnected box, and the 84dp base radius sits just outside the 168dp
    // core's 84dp edge.
    Canvas(Modifier.fillMaxSize()) {
        val base = 84.dp.toPx()
        val stroke = 2.dp.toPx()
        rings.forEach { state ->
            val progress = state.value
            // The radius grows from 84dp to about 115.9dp while alpha drops from 0.7 to 0. For
            // example, at progress 0.5 the radius is 100dp and alpha is 0.35.
            val radius = base * (1f + progress * 0.38f)
            val alpha = (1f - progress) * 0.7f
            // Rings with alpha at or below 0.01 (progress of about 0.986 or more) are skipped, so
            // no paint is set up for them.
            if (alpha <= 0.01f) return@forEach
            // Crisp ring with blur glow
            drawContext.canvas.nativeCanvas.apply {
                // The framework Paint is used because DrawScope has no blur mask filter. The glow
                // stroke is three times the ring width at half the ring's alpha, blurred over 9dp.
                val paint = Paint().asFrameworkPaint().apply {
                    isAntiAlias = true
                    style = android.graphics.Paint.Style.STROKE
                    strokeWidth = stroke * 3f
                    color = AceColors.Blue.copy(alpha = alpha * 0.5f).toArgb()
                    maskFilter = BlurMaskFilter(9.dp.toPx(), BlurMaskFilter.Blur.NORMAL)
                }
                drawCircle(center.x, center.y, radius, paint)
            }
            // A crisp 2dp stroke at the same radius is drawn over the blurred glow, so the ring
            // edge stays sharp.
            drawCircle(
                color = AceColors.BlueDot.copy(alpha = alpha * 0.85f),
                radius = radius,
                style = Stroke(width = stroke)
            )
        }
    }
}

/**
 * This is the length of one pulse cycle in milliseconds, and half of it is the stagger between the
 * two rings.
 */
private const val INVITE_PULSE_MS = 3600

/**
 * Layers are drawn in declaration order: the guide ring, the inset ring, the pulse rings, then the
 * core on top.
 */
@Composable
private fun DisconnectedVisual() {
    // Static faint dashed guide ring
    Canvas(Modifier.fillMaxSize()) {
        val strokeWidth = 1.dp.toPx()
        // The radius is inset by half the stroke so the whole 1dp stroke stays inside the canvas.
        // Dashes alternate 3dp on and 3dp off.
        drawCircle(
            color = Color(0x593FA0FF),
            radius = size.minDimension / 2f - strokeWidth / 2f,
            style = Stroke(
                width = strokeWidth,
                pathEffect = PathEffect.dashPathEffect(floatArrayOf(3.dp.toPx(), 3.dp.toPx()))
            )
        )
    }
    // This second, solid ring is inset 18dp from the box edge and drawn by a border rather than a
    // Canvas.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(18.dp)
            .border(1.dp, Color(0x2E3FA0FF), CircleShape)
    )
    // The expanding rings are left out entirely when system animations are turned off.
    if (!reducedMotion()) InvitePulseRings()
    // This is the 168dp disconnected disc, with a 40dp glow and its gradient center 35% down from
    // the top.
    PowerCore(
        diameter = 168,
        background = listOf(
            0f to Color(0xFF12256A),
            0.7f to Color(0xFF0A1640),
        ),
        origin = 0.35f,
        border = AceColors.Blue.copy(alpha = 0.75f),
        outerGlow = AceColors.Blue.copy(alpha = 0.45f),
        glowDp = 40,
        tintOverlay = AceColors.Blue.copy(alpha = 0.25f),
        iconTint = AceColors.BlueSoft
    )
}

/**
 * A quarter arc sweeps around a faint track while the core stays still.
 */
@Composable
private fun ConnectingVisual() {
    val transition = rememberInfiniteTransition(label = "connecting")
    // The animation makes one full turn every 1600 ms with linear easing, so the speed is constant
    // and there is no visible jump where 360 wraps to 0.
    val angle by transition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(tween(1600, easing = LinearEasing)),
        label = "connecting-spin"
    )
    // Rotating the canvas turns a fixed arc, so the arc geometry never changes. The unit scales a
    // 236-point layout to the real size, so in the 236dp box the 112-unit radius is 112dp.
    Canvas(Modifier.fillMaxSize().rotate(angle)) {
        val unit = size.minDimension / 236f
        val radius = unit * 112f
        // Faint full track.
        drawCircle(Color(0x263FA0FF), radius = radius, style = Stroke(width = unit * 4f))
        // The gradient runs from the arc's 12 o'clock end to its 3 o'clock end, so the arc fades
        // from cyan to transparent along its length.
        val gradientBrush = Brush.linearGradient(
            0f to AceColors.Cyan,
            1f to AceColors.Blue.copy(alpha = 0f),
            start = Offset(center.x, center.y - radius),
            end = Offset(center.x + radius, center.y)
        )
        // The bounds are the square around the track radius, so the arc lies exactly on the faint
        // track.
        drawArc(
            brush = gradientBrush,
            startAngle = -90f,
            sweepAngle = 90f,
            useCenter = false,
            topLeft = Offset(center.x - radius, center.y - radius),
            size = Size(radius * 2f, radius * 2f),
            style = Stroke(width = unit * 5f, cap = StrokeCap.Round)
        )
    }
    // Connecting: deep blue disc with a cyan rim.
    PowerCore(
        diameter = 168,
        background = listOf(
            0f to Color(0xFF163196),
            0.7f to Color(0xFF0A1A55),
        ),
        origin = 0.35f,
        border = AceColors.Cyan.copy(alpha = 0.6f),
        outerGlow = AceColors.Blue.copy(alpha = 0.6f),
        glowDp = 50,
        tintOverlay = AceColors.Cyan.copy(alpha = 0.2f),
        iconTint = AceColors.CyanIcon
    )
}

/**
 * Layers are drawn in order: the halo, the glowing outer disc, the inset ring, then the bright
 * shield disc.
 */
@Composable
private fun ConnectedVisual() {
    // Expanded outer halo
    Canvas(Modifier.fillMaxSize()) {
        // The halo reaches 40dp past the box, drawing outside the Canvas bounds. In the 208dp box,
        // outer is 144dp, and colour fades out at 0.7 of that, about 100.8dp.
        val outer = size.minDimension / 2f + 40.dp.toPx()
        drawCircle(
            brush = Brush.radialGradient(
                0f to Color(0x523FE0FF),
                0.4f to Color(0x2E1F6BFF),
                0.7f to Color.Transparent,
                center = center,
                radius = outer
            ),
            radius = outer
        )
    }
    // This is the soft cyan glow for the full-size outer disc.
    val connGlow = AceColors.Cyan.copy(alpha = 0.25f)
    // The glow sits ahead of clip in the chain, so its drawing is not cut to the circle, while the
    // vignette and border after the clip are.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .glow(connGlow, 24.dp, 104.dp)
            .clip(CircleShape)
            .drawBehind {
                // The vignette is transparent inside 80% of the radius and rises to faint cyan at
                // the edge.
                drawCircle(
                    brush = Brush.radialGradient(
                        0.8f to Color.Transparent,
                        1f to AceColors.Cyan.copy(alpha = 0.15f),
                        center = center,
                        radius = size.minDimension / 2f
                    ),
                    radius = size.minDimension / 2f
                )
            }
            .border(1.5.dp, AceColors.Cyan.copy(alpha = 0.55f), CircleShape)
    )
    // This second cyan ring is inset 16dp inside the outer disc's border.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp)
            .border(1.5.dp, AceColors.Cyan.copy(alpha = 0.45f), CircleShape)
    )
    // Connected: brighter, bluer disc — same blue family, more life.
    Box(
        modifier = Modifier
            .size(148.dp)
            .glow(Color(0x731F6BFF), 200.dp, 74.dp)
            .glow(Color(0xB31F8CFF), 130.dp, 74.dp)
            .glow(AceColors.Cyan.copy(alpha = 0.9f), 60.dp, 74.dp)
            .drawBehind {
                // It is drawn before the clip, so this disc reaches 6dp past the 148dp circle (a
                // radius of 80dp) and forms a thin cyan collar.
                drawCircle(
                    color = AceColors.Cyan.copy(alpha = 0.18f),
                    radius = size.minDimension / 2f + 6.dp.toPx()
                )
            }
            .clip(CircleShape)
            .drawBehind {
                // Light source centered horizontally, in the upper third.
                drawCircle(
                    brush = Brush.radialGradient(
                        0f to Color(0xFF9FF4FF),
                        0.30f to AceColors.Cyan,
                        0.60f to Color(0xFF1FA8FF),
                        1f to Color(0xFF1F55E0),
                        center = Offset(size.width / 2f, size.height * 0.30f),
                        radius = size.maxDimension * 0.86f
                    )
                )
                // Bright rim
                drawCircle(
                    brush = Brush.radialGradient(
                        0.7f to Color.Transparent,
                        1f to Color.White.copy(alpha = 0.35f),
                        center = center,
                        radius = size.minDimension / 2f
                    )
                )
            },
        contentAlignment = Alignment.Center
    ) {
        // The description is null because the parent box already carries the spoken label.
        Icon(AceIcons.shieldCheck, contentDescription = null, modifier = Modifier.size(60.dp), tint = AceColors.OnCyan)
    }
}

/**
 * The diameter is in dp, and background holds radial stops as position to colour pairs. Origin is
 * the gradient center's height as a fraction, with 0 at the top.
 */
@Composable
private fun PowerCore(
    diameter: Int,
    background: List<Pair<Float, Color>>,
    origin: Float,
    border: Color,
    outerGlow: Color,
    glowDp: Int,
    tintOverlay: Color,
    iconTint: Color,
) {
    // The glow size argument is half the diameter, which matches the disc's own radius, and the
    // glow is applied before the circular clip.
    Box(
        modifier = Modifier
            .size(diameter.dp)
            .glow(outerGlow, glowDp.dp, (diameter / 2).dp)
            .clip(CircleShape)
            .drawBehind {
                // Body gradient, light source centered horizontally at the given height.
                drawCircle(
                    brush = Brush.radialGradient(
                        colorStops = background.toTypedArray(),
                        center = Offset(size.width / 2f, size.height * origin),
                        radius = size.maxDimension * 0.82f
                    ),
                    radius = size.minDimension / 2f
                )
                // Inner vignette for separation
                drawCircle(
                    brush = Brush.radialGradient(
                        0.7f to Color.Transparent,
                        1f to tintOverlay,
                        center = center,
                        radius = size.minDimension / 2f
                    ),
                    radius = size.minDimension / 2f
                )
            }
            .border(2.dp, border, CircleShape),
        contentAlignment = Alignment.Center
    ) {
        // The power icon is fixed at 64dp, and only its tint varies per state.
        Icon(AceIcons.power, contentDescription = null, modifier = Modifier.size(64.dp), tint = iconTint)
    }
}

/**
 * The setting is read once per content resolver and is not re-read while this stays composed. When
 * it is missing, the default of 1 applies, and only an exact 0 counts as reduced motion.
 */
@Composable
private fun reducedMotion(): Boolean {
    val contentResolver = LocalContext.current.contentResolver
    return remember(contentResolver) {
        Settings.Global.getFloat(
            contentResolver,
            Settings.Global.ANIMATOR_DURATION_SCALE, 1f
        ) == 0f
    }
}
