/*
 * Stateless helpers for float arithmetic, size sums built on a library size call, hash-combining
 * steps, callback invocation on array elements read as unsigned, StringBuilder appends, and
 * building encoder field descriptors that carry a numeric tag. None of them share state: each
 * reads its inputs, makes one or two library calls and returns.
 */
package alnolia

import androidx.compose.foundation.text.input.internal.selection.TextFieldPreparedSelection

import com.google.android.gms.internal.mlkit_common.zzbk
import com.google.android.gms.internal.mlkit_vision_common.zzad
import com.google.android.gms.internal.play_billing.zzfx
import com.google.firebase.encoders.FieldDescriptor

import kotlin.jvm.internal.Intrinsics

/**
 * The scale applies after the offset. value=2, factor=3, offset=1, scale=0.5 gives (6+1)*0.5 =
 * 3.5.
 */
fun multiplyAddMultiply(value: Float, factor: Float, offset: Float, scale: Float): Float = (value * factor + offset) * scale

/**
 * Adds first and second to the library result for value. All operands are Int, so a large total
 * wraps on overflow.
 */
fun addToComputedSize(value: Int, first: Int, second: Int): Int = zzfx.zzy(value) + first + second

fun addThreeToComputedSize(value: Int, first: Int, second: Int, third: Int): Int =
    zzfx.zzy(value) + first + second + third

/**
 * Resets state on selection but reads the length from other's text. The two arguments may be the
 * same object.
 */
fun resetCachedXAndGetLength(selection: TextFieldPreparedSelection, other: TextFieldPreparedSelection): Int {
    selection.textPreparedSelectionState.resetCachedX()
    return other.text.length
}

/** Null-checks both arguments under the given parameter names, then returns the text length. */
fun checkedLength(
    sequence: CharSequence?,
    sequenceName: String,
    function: Function1<*, *>?,
    functionName: String,
): Int {
    // A null argument throws a NullPointerException naming the supplied parameter, so the !! below
    // only sees a non-null sequence.
    Intrinsics.checkNotNullParameter(sequence, sequenceName)
    Intrinsics.checkNotNullParameter(function, functionName)
    return sequence!!.length
}

/**
 * "a" hashes to 97, so previous=0 and multiplier=31 give 3007.
 */
fun hashString(value: String, previous: Int, multiplier: Int): Int = (value.hashCode() + previous) * multiplier

/**
 * Boolean.hashCode is 1231 for true and 1237 for false, so true with previous=0 and multiplier=1
 * yields 1231.
 */
fun hashBoolean(value: Boolean, previous: Int, multiplier: Int): Int = (value.hashCode() + previous) * multiplier

/**
 * Sets tag on a fresh property builder, attaches the object it produces through withProperty, then
 * builds the descriptor. The two functions at the end repeat this with other builder classes.
 */
fun visionCommonFieldDescriptor(tag: Int, builder: FieldDescriptor.Builder): FieldDescriptor {
    val propertyBuilder = zzad()
    propertyBuilder.zza(tag)
    return builder.withProperty(propertyBuilder.zzb()).build()
}

/**
 * An out-of-range index throws IndexOutOfBoundsException before the function runs.
 */
fun invokeWithCharAt(sequence: CharSequence, index: Int, function: Function1<Any?, Any?>): Any? =
    function.invoke(sequence[index])

/**
 * toUByte keeps the bits and only changes how they are read, so a byte of -1 reaches the function
 * as 255u, boxed as Any?.
 */
fun invokeWithUByteAt(bytes: ByteArray, index: Int, function: Function1<Any?, Any?>): Any? =
    function.invoke(bytes[index].toUByte())

/**
 * Likewise, -1 reaches the function as 4294967295u.
 */
fun invokeWithUIntAt(ints: IntArray, index: Int, function: Function1<Any?, Any?>): Any? =
    function.invoke(ints[index].toUInt())

fun invokeWithULongAt(longs: LongArray, index: Int, function: Function1<Any?, Any?>): Any? =
    function.invoke(longs[index].toULong())

fun invokeWithUShortAt(shorts: ShortArray, index: Int, function: Function1<Any?, Any?>): Any? =
    function.invoke(shorts[index].toUShort())

/**
 * The text is appended before the char, the reverse of the parameter order. A null text appends
 * "null".
 */
fun appendStringAndChar(value: Char, text: String?, builder: StringBuilder): String {
    builder.append(text)
    builder.append(value)
    return builder.toString()
}

fun intBuilder(value: Int, prefix: String, suffix: String?): StringBuilder =
    StringBuilder(prefix).append(value).append(suffix)

fun pairBuilder(first: String?, second: String?): StringBuilder = StringBuilder().append(first).append(second)

/**
 * Appends in order and returns nothing, so the caller reads the builder afterwards.
 */
fun appendFour(builder: StringBuilder, first: String?, second: String?, third: String?, fourth: String?) {
    builder.append(first)
    builder.append(second)
    builder.append(third)
    builder.append(fourth)
}

/**
 * Same shape as the other descriptor helpers but with a builder class from a different package.
 */
fun codeScannerFieldDescriptor(tag: Int, builder: FieldDescriptor.Builder): FieldDescriptor {
    val propertyBuilder = com.google.android.gms.internal.mlkit_code_scanner.zzad()
    propertyBuilder.zza(tag)
    return builder.withProperty(propertyBuilder.zzb()).build()
}

fun commonFieldDescriptor(tag: Int, builder: FieldDescriptor.Builder): FieldDescriptor {
    val propertyBuilder = zzbk()
    propertyBuilder.zza(tag)
    return builder.withProperty(propertyBuilder.zzb()).build()
}
