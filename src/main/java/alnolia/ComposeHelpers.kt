/*
 * Stateless helpers that each run a fixed sequence of calls: Compose path-builder steps,
 * hash-combining arithmetic, StringBuilder concatenations, and a few Compose runtime, drawing and
 * inspector operations. Every operand arrives as a parameter and no state is shared, so call sites
 * swap repeated inline code for one call. Helpers that take a builder mutate it in place and
 * return its current contents, so the caller's builder keeps the appended text.
 */
package alnolia

import android.util.Log

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionScopedCoroutineScopeCanceller
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawContext
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.platform.InspectorInfo
import androidx.compose.ui.platform.ValueElementSequence
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.recyclerview.widget.RecyclerView

import kotlin.jvm.internal.Intrinsics
import kotlin.jvm.internal.MutablePropertyReference1Impl
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KMutableProperty1

import kotlinx.coroutines.CoroutineScope

import okio.Path

/**
 * Restore must be balanced by an earlier save() on the same canvas. The size is reset only after
 * the canvas state is back.
 */
fun restoreCanvasAndResize(context: DrawContext, size: Size) {
    context.canvas.restore()
    context.size = size
}

/**
 * Draws to the absolute point (x, y), then a vertical edge of length dy, then closes to the
 * subpath start. After moveTo(0,0), x=10, y=0, dy=10 gives edges to (10,0) and (10,10), and close
 * adds the diagonal back to (0,0), forming a triangle.
 */
fun lineToThenVerticalClose(builder: PathBuilder, x: Float, y: Float, dy: Float) {
    builder.lineTo(x, y)
    builder.verticalLineToRelative(dy)
    builder.close()
}

/**
 * Starts a new subpath at (x, y) and draws two relative edges without closing. With x=2, y=2,
 * dx=5, dy=3 the pen ends at (7,5), so the caller continues the outline from there.
 */
fun moveToHorizontalVertical(builder: PathBuilder, x: Float, y: Float, dx: Float, dy: Float) {
    builder.moveTo(x, y)
    builder.horizontalLineToRelative(dx)
    builder.verticalLineToRelative(dy)
}

/**
 * Returns builder.nodes after closing, so the list holds every node the builder has accumulated,
 * not just the three added here.
 */
fun lineToTwiceAndClose(builder: PathBuilder, x1: Float, y1: Float, x2: Float, y2: Float): List<PathNode> {
    builder.lineTo(x1, y1)
    builder.lineTo(x2, y2)
    builder.close()
    return builder.nodes
}

/**
 * One hash-combining step: the value's hash is added to the running hash and the sum is scaled.
 * Int multiplication wraps on overflow rather than throwing.
 */
fun hashDp(value: Float, previous: Int, multiplier: Int): Int = (Dp(value).hashCode() + previous) * multiplier

/**
 * An Int's hashCode is the value itself, so value=2, previous=5, multiplier=31 gives (2+5)*31 =
 * 217.
 */
fun hashInt(value: Int, previous: Int, multiplier: Int): Int = (value.hashCode() + previous) * multiplier

/**
 * A Long's hash XORs its high and low 32 bits, so value=1 hashes to 1, and previous=0,
 * multiplier=31 gives 31.
 */
fun hashLong(value: Long, previous: Int, multiplier: Int): Int = (value.hashCode() + previous) * multiplier

/**
 * Two's-complement multiplication produces the same low 64 bits as unsigned multiplication, so the
 * result equals value * factor with wraparound.
 */
fun multiplyUnsigned(value: Long, factor: Long): Long = (value.toULong() * factor.toULong()).toLong()

fun rememberScopeCanceller(
    scope: CoroutineScope,
    composer: Composer,
): CompositionScopedCoroutineScopeCanceller {
    // updateRememberedValue writes into the slot the composer is currently positioned at. The call
    // has to happen at the same point in composition where the remembered value is read back.
    val canceller = CompositionScopedCoroutineScopeCanceller(scope)
    composer.updateRememberedValue(canceller)
    return canceller
}

/**
 * The radius is converted to Dp, so it is in density-independent units rather than pixels, and all
 * four corners get the same radius.
 */
fun compose_modifier_clipRoundedCorners(
    modifier: Modifier,
    radiusDp: Float,
): Modifier = modifier.clip(RoundedCornerShape(radiusDp.dp))

/**
 * Writes name with the value wrapped as Dp into sequence, but the return value comes from
 * info.properties, a separate argument that need not be the same sequence.
 */
fun putDpProperty(value: Float, sequence: ValueElementSequence, name: String, info: InspectorInfo): ValueElementSequence {
    sequence.set(name, Dp(value))
    return info.properties
}

/**
 * Output order differs from parameter order. first=3, prefix="(", second=4, middle=",", suffix=")"
 * gives "(3,4)".
 */
fun concatIntPair(first: Int, prefix: String, second: Int, middle: String, suffix: String): String =
    StringBuilder(prefix).append(first).append(middle).append(second).append(suffix).toString()

fun concatInt(value: Int, prefix: String, suffix: String): String =
    StringBuilder(prefix).append(value).append(suffix).toString()

/**
 * Mutates the caller's builder and returns a snapshot, so later appends do not change the returned
 * String.
 */
fun appendLong(value: Long, suffix: String, builder: StringBuilder): String {
    builder.append(value)
    builder.append(suffix)
    return builder.toString()
}

/**
 * Appends the view's exceptionLabel() text after whatever the builder already holds.
 */
fun appendExceptionLabel(view: RecyclerView, builder: StringBuilder): String {
    builder.append(view.exceptionLabel())
    return builder.toString()
}

fun concatIntPairChar(prefix: String, first: Int, middle: String, second: Int, suffix: Char): String =
    StringBuilder(prefix).append(first).append(middle).append(second).append(suffix).toString()

fun concatLong(prefix: String, value: Long): String = StringBuilder(prefix).append(value).toString()

fun concatLongBetween(prefix: String, value: Long, suffix: String): String =
    StringBuilder(prefix).append(value).append(suffix).toString()

/**
 * Concatenating nullable strings renders null as the text "null", so concat(null, "x") returns
 * "nullx".
 */
fun concat(first: String?, second: String?): String = first + second

/**
 * StringBuilder.append of a null String also appends "null", so absent parts appear literally
 * instead of being skipped.
 */
fun concatFive(first: String, second: String?, third: String?, fourth: String?, fifth: String?): String =
    StringBuilder(first).append(second).append(third).append(fourth).append(fifth).toString()

fun appendObject(builder: StringBuilder, value: Any?, suffix: String?): String {
    builder.append(value)
    builder.append(suffix)
    return builder.toString()
}

fun appendTwo(builder: StringBuilder, first: String?, second: String?): String {
    builder.append(first)
    builder.append(second)
    return builder.toString()
}

/**
 * A null path appends as "null"; otherwise the path's toString() text follows the prefix.
 */
fun concatPath(path: Path?, prefix: String): String = StringBuilder(prefix).append(path).toString()

/**
 * Returns the builder itself rather than a String, so callers can keep appending before calling
 * toString.
 */
fun intPairBuilder(first: Int, prefix: String, second: Int, middle: String?, suffix: String?): StringBuilder =
    StringBuilder(prefix).append(first).append(middle).append(second).append(suffix)

/**
 * Replaces any existing entry for key with a fresh empty list and returns that list, so appends
 * through the result are visible through the map.
 */
fun putNewList(map: MutableMap<Any?, Any?>, key: Any?): ArrayList<Any?> {
    val list = ArrayList<Any?>()
    map.put(key, list)
    return list
}

/** Null-checks both arguments under the given parameter names, then iterates the sequence. */
fun checkedIterator(
    sequence: Sequence<*>?,
    sequenceName: String,
    function: Function1<*, *>?,
    functionName: String,
): Iterator<*> {
    // Each check throws a NullPointerException naming the given parameter when its argument is
    // null, so the !! below is reached only with a non-null sequence.
    Intrinsics.checkNotNullParameter(sequence, sequenceName)
    Intrinsics.checkNotNullParameter(function, functionName)
    return sequence!!.iterator()
}

/**
 * Both edges are offsets from the current pen. Starting at (1,1), dx1=4, dy1=0 then dx2=0, dy2=3
 * reaches (5,1) and then (5,4) before close returns to the subpath start.
 */
fun lineToRelativeTwiceAndClose(builder: PathBuilder, dx1: Float, dy1: Float, dx2: Float, dy2: Float): List<PathNode> {
    builder.lineToRelative(dx1, dy1)
    builder.lineToRelative(dx2, dy2)
    builder.close()
    return builder.nodes
}

/**
 * Wraps a mutable property reference built from the owner class, name and JVM signature as a
 * KMutableProperty1. The flags are passed through unchanged.
 */
fun mutablePropertyReference(owner: Class<*>, name: String, signature: String, flags: Int): KMutableProperty1<*, *> =
    Reflection.mutableProperty1(MutablePropertyReference1Impl(owner, name, signature, flags))

fun logWarningWithInt(value: Int, message: String, tag: String?) {
    // The int goes after the message, so message="retry " and value=3 logs "retry 3" at warning
    // level under tag.
    Log.w(tag, StringBuilder(message).append(value).toString())
}

fun appendColor(colorValue: Long, suffix: String?, builder: StringBuilder) {
    // Treats the Long's bits as the packed ULong that Color wraps and appends Color's own text
    // form. The value is not converted from an ARGB Int.
    builder.append(Color(colorValue.toULong()).toString())
    builder.append(suffix)
}
