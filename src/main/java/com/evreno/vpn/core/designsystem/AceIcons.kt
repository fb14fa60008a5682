/*
 * Builds a fixed set of 24 by 24 vector icons once, when the object is first used, and exposes
 * each one through a read-only getter. Most icons go through stroke(), which turns every SVG path
 * string passed to it into its own black outline with rounded caps and joins. The chat_bubble icon
 * goes through fill(), and more_vertical is built inline from filled dots. The circle() and rect()
 * helpers return path strings, so generated shapes can sit next to hand-written path data in the
 * same vararg list. All coordinates assume a viewport running from 0 to 24 on both axes.
 */
package com.evreno.vpn.core.designsystem

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.addPathNodes
import androidx.compose.ui.unit.dp

object AceIcons {
    /**
     * The helpers called here are functions, not properties, so declaration order inside the
     * object does not matter. As a trace, rect(3f, 3f, 7f, 7f, 1.5f) starts at (4.5, 3), draws 4
     * units of straight edge per side and a 1.5-radius corner arc after each edge, and ends back
     * at the start. Straight edges come out negative unless the width and height are both at least
     * 2r. Segments such as "v.01" are near-zero lines that the round cap draws as dots.
     */
    private val Qr = stroke("qr", 1.8f,
        rect(3f, 3f, 7f, 7f, 1.5f),
        rect(14f, 3f, 7f, 7f, 1.5f),
        rect(3f, 14f, 7f, 7f, 1.5f),
        "M14 14h3v3h-3zM20 14v.01M14 20h.01M17 20h4v-3",
    )
    private val EyeOff = stroke("eye_off", 1.8f,
        "M3 3l18 18M10.6 10.6a2 2 0 0 0 2.8 2.8M9.4 5.2A9.7 9.7 0 0 1 12 5c6 0 10 7 10 7a17 17 0 0 1-3.2 3.9M6.2 6.6C3.6 8.4 2 12 2 12s4 7 10 7a9.6 9.6 0 0 0 4.4-1",
    )
    private val Eye = stroke("eye", 1.8f,
        "M2 12s4-7 10-7 10 7 10 7-4 7-10 7S2 12 2 12z",
        circle(12f, 12f, 3f),
    )
    /**
     * A closed outline is still only stroked here, never filled.
     */
    private val Bolt = stroke("bolt", 1.8f, "M13 2L4 14h7l-1 8 9-12h-7z")
    private val ArrowRight = stroke("arrow_right", 2f, "M5 12h14M13 6l6 6-6 6")
    private val Shield = stroke("shield", 2f, "M12 2l8 3v6c0 5-3.5 9-8 11-4.5-2-8-6-8-11V5z")
    private val ShieldCheck = stroke("shield_check", 2f,
        "M12 2l8 3v6c0 5-3.5 9-8 11-4.5-2-8-6-8-11V5z",
        "M8.5 12l2.5 2.5 4.5-5",
    )
    /**
     * The stem and the arc are separate paths. The arc, with its large-arc flag set, curves from
     * (6.4, 6.6) around the bottom to (17.6, 6.6), which leaves the top open for the stem.
     */
    private val Power = stroke("power", 1.8f, "M12 3v8", "M6.4 6.6a8 8 0 1 0 11.2 0")
    private val Sparkle = stroke("sparkle", 1.8f,
        "M12 3l1.8 4.6L18.5 9l-4.7 1.4L12 15l-1.8-4.6L5.5 9l4.7-1.4z",
        "M18 15l.8 2 2 .8-2 .8-.8 2-.8-2-2-.8 2-.8z",
    )
    private val Language = stroke("language", 1.8f,
        "M5 8l6 6",
        "M4 14l6-6 2-3",
        "M2 5h12",
        "M7 2h1",
        "M22 22l-5-10-5 10",
        "M14 18h6",
    )
    private val Headset = stroke("headset", 1.8f,
        "M4 14v-2a8 8 0 0 1 16 0v2",
        "M4 14h3v5H5a1 1 0 0 1-1-1zM20 14h-3v5h2a1 1 0 0 0 1-1z",
        "M17 19c0 1.5-2 2-4.5 2",
    )
    /**
     * This is the only icon drawn as a solid fill instead of an outline.
     */
    private val ChatBubble =
        fill("chat_bubble", "M4 4h16a2 2 0 0 1 2 2v10a2 2 0 0 1-2 2H9l-5 4v-4H4a2 2 0 0 1-2-2V6a2 2 0 0 1 2-2z")
    /**
     * The ring is written by hand as two half-arcs through (12, 3) and (12, 21) rather than with
     * circle(). The last path is a half-unit segment that renders as the dot of the mark.
     */
    private val AlertCircle = stroke("alert_circle", 2f,
        "M12 3a9 9 0 1 0 0 18a9 9 0 1 0 0-18z",
        "M12 7.5v5.5",
        "M12 16.5v0.5",
    )
    private val ChatOff = stroke("chat_off", 2f,
        "M8 4h12a2 2 0 0 1 2 2v10c0 .6-.3 1.2-.7 1.5M16 18H9l-5 4v-4a2 2 0 0 1-2-2V6c0-.6.3-1.1.7-1.5",
        "M3 3l18 18",
    )
    private val ChevronDown = stroke("chevron_down", 2f, "M6 9l6 6 6-6")
    private val Activity = stroke("activity", 1.8f, "M3 12h4l3-8 4 16 3-8h4")
    private val Globe = stroke("globe", 1.8f,
        circle(12f, 12f, 9f),
        "M3 12h18M12 3a14 14 0 0 1 0 18M12 3a14 14 0 0 0 0 18",
    )
    private val Calendar = stroke("calendar", 1.8f,
        rect(3f, 5f, 18f, 16f, 2f),
        "M16 3v4M8 3v4M3 10h18",
    )
    private val Lock = stroke("lock", 2f,
        rect(5f, 11f, 14f, 10f, 2f),
        "M8 11V8a4 4 0 0 1 8 0v3",
    )
    private val User = stroke("user", 2f, circle(12f, 8f, 4f), "M4 21a8 8 0 0 1 16 0")
    private val ArrowDown = stroke("arrow_down", 2.2f, "M12 4v16M6 14l6 6 6-6")
    private val ArrowUp = stroke("arrow_up", 2.2f, "M12 20V4M6 10l6-6 6 6")
    private val Close = stroke("close", 2.2f, "M6 6l12 12M18 6L6 18")
    private val Copy = stroke("copy", 1.8f, "M9 9h11v11H9zM5 15H4V4h11v1")
    private val Mail = stroke("mail", 1.8f, "M3 6h18v12H3zM3 7l9 6 9-6")
    private val WhatsApp = stroke("whatsapp", 1.8f,
        "M3 21l1.6-4.6A9 9 0 1 1 7.7 19.6z",
        "M9 8.2c0 3.6 3.2 6.8 6.8 6.8l1-1.4-2-1.1-.9.8a5 5 0 0 1-2.4-2.4l.8-.9-1.1-2z",
    )
    /**
     * "M12 17h.01" has almost no length, so the round cap turns it into the dot under the question
     * mark.
     */
    private val Faq = stroke("faq", 1.8f,
        "M12 21a9 9 0 1 0 0-18 9 9 0 0 0 0 18zM9.5 9a2.5 2.5 0 1 1 3.5 2.3c-.6.3-1 .9-1 1.6v.6M12 17h.01",
    )
    private val Info = stroke("info", 1.8f,
        "M12 21a9 9 0 1 0 0-18 9 9 0 0 0 0 18zM12 11v6M12 7.5h.01",
    )
    private val Privacy = stroke("privacy", 1.8f,
        "M12 2l8 3v6c0 5-3.5 9-8 11-4.5-2-8-6-8-11V5zM9.5 11.5h5v4h-5zM10.5 11.5V10a1.5 1.5 0 0 1 3 0v1.5",
    )
    private val Terms = stroke("terms", 1.8f,
        "M6 2h9l5 5v15H6zM14 2v6h6M9 13h8M9 17h6",
    )
    private val Warning = stroke("warning", 1.8f,
        "M12 3l10 18H2zM12 10v5M12 18h.01",
    )
    private val ChevronRight = stroke("chevron_right", 2f, "M9 6l6 6-6 6")
    private val ChevronLeft = stroke("chevron_left", 2f, "M15 6l-6 6 6 6")
    private val Logout = stroke("logout", 2f,
        "M9 4H5v16h4M14 8l4 4-4 4M18 12H9",
    )
    private val Check = stroke("check", 2.4f, "M5 12l5 5 9-10")
    private val Refresh = stroke("refresh", 2f,
        "M20 11a8 8 0 0 0-14.3-4.9L4 8",
        "M4 3v5h5",
        "M4 13a8 8 0 0 0 14.3 4.9L20 16",
        "M20 21v-5h-5",
    )
    /**
     * Each of the three dots on x = 12, at y = 5, 12 and 19, is a solid circle of radius 1.8 from
     * circle(). For cy = 5, it moves to x = 10.2 and arcs 3.6 units right and then back.
     */
    private val MoreVertical = ImageVector.Builder(
        name = "more_vertical",
        defaultWidth = 24.dp,
        defaultHeight = 24.dp,
        viewportWidth = 24f,
        viewportHeight = 24f,
    ).apply {
        for (cy in listOf(5f, 12f, 19f)) {
            addPath(pathData = addPathNodes(circle(12f, cy, 1.8f)), fill = SolidColor(Color.Black))
        }
    }.build()

    // SVG path for a full circle drawn as two half-circle arcs.
    private fun circle(cx: Float, cy: Float, r: Float): String =
        "M${cx - r} ${cy}a$r $r 0 1 0 ${r * 2} 0a$r $r 0 1 0 ${-(r * 2)} 0z"

    // SVG path for a rectangle with rounded corners of radius r.
    private fun rect(x: Float, y: Float, w: Float, h: Float, r: Float): String =
        "M${x + r} ${y}h${w - 2 * r}a$r $r 0 0 1 $r ${r}v${h - 2 * r}a$r $r 0 0 1 ${-r} ${r}h${-(w - 2 * r)}a$r $r 0 0 1 ${-r} ${-r}v${-(h - 2 * r)}a$r $r 0 0 1 $r ${-r}z"

    /**
     * Every path string becomes a separate path filled with solid black and drawn with no stroke.
     */
    private fun fill(name: String, vararg paths: String): ImageVector =
        ImageVector.Builder(name, 24.dp, 24.dp, 24f, 24f).apply {
            paths.forEach { addPath(pathData = addPathNodes(it), fill = SolidColor(Color.Black)) }
        }.build()

    /**
     * Every path string gets the same width, colour, round cap and round join. Splitting a shape
     * into several strings only changes how many paths are added, not how the icon looks.
     */
    private fun stroke(name: String, width: Float, vararg paths: String): ImageVector =
        ImageVector.Builder(name, 24.dp, 24.dp, 24f, 24f).apply {
            paths.forEach {
                addPath(
                    pathData = addPathNodes(it),
                    stroke = SolidColor(Color.Black),
                    strokeLineWidth = width,
                    strokeLineCap = StrokeCap.Round,
                    strokeLineJoin = StrokeJoin.Round,
                )
            }
        }.build()

    /**
     * Each getter returns the one instance built during object initialization, so every caller
     * shares the same ImageVector. Adding an icon needs both a private property above and a getter
     * here.
     */
    val qr: ImageVector get() = Qr
    val eyeOff: ImageVector get() = EyeOff
    val eye: ImageVector get() = Eye
    val bolt: ImageVector get() = Bolt
    val arrowRight: ImageVector get() = ArrowRight
    val shield: ImageVector get() = Shield
    val shieldCheck: ImageVector get() = ShieldCheck
    val power: ImageVector get() = Power
    val sparkle: ImageVector get() = Sparkle
    val language: ImageVector get() = Language
    val headset: ImageVector get() = Headset
    val chatBubble: ImageVector get() = ChatBubble
    val alertCircle: ImageVector get() = AlertCircle
    val chatOff: ImageVector get() = ChatOff
    val chevronDown: ImageVector get() = ChevronDown
    val activity: ImageVector get() = Activity
    val globe: ImageVector get() = Globe
    val calendar: ImageVector get() = Calendar
    val lock: ImageVector get() = Lock
    val user: ImageVector get() = User
    val arrowDown: ImageVector get() = ArrowDown
    val arrowUp: ImageVector get() = ArrowUp
    val close: ImageVector get() = Close
    val copy: ImageVector get() = Copy
    val mail: ImageVector get() = Mail
    val whatsApp: ImageVector get() = WhatsApp
    val faq: ImageVector get() = Faq
    val info: ImageVector get() = Info
    val privacy: ImageVector get() = Privacy
    val terms: ImageVector get() = Terms
    val warning: ImageVector get() = Warning
    val chevronRight: ImageVector get() = ChevronRight
    val chevronLeft: ImageVector get() = ChevronLeft
    val logout: ImageVector get() = Logout
    val check: ImageVector get() = Check
    val refresh: ImageVector get() = Refresh
    val moreVertical: ImageVector get() = MoreVertical
}
