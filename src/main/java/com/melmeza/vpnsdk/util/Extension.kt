/*
 * Small extension helpers: one gives any caller the coroutine scope held by VpnApplication, and
 * the other reads a theme attribute from a Context.
 */
package com.melmeza.vpnsdk.util

import android.content.Context
import android.util.TypedValue
import androidx.annotation.AttrRes
import com.melmeza.vpnsdk.VpnApplication
import kotlinx.coroutines.CoroutineScope

/**
 * Retrieves the application-level coroutine scope.
 *
 * @return The application-level [CoroutineScope].
 */
fun Any.getApplicationScope(): CoroutineScope = VpnApplication.getCoroutineScope()

/**
 * Resolves a theme attribute value from the current theme using the provided attribute resource ID.
 *
 * @param attrRes The resource ID of the theme attribute.
 * @return The resolved attribute value as an integer.
 */
fun Context.resolveAttribute(@AttrRes attrRes: Int): Int {
    val typedValue = TypedValue()
    // Passing true follows references to the final value; the success result is ignored, so an
    // unresolved attribute returns the TypedValue default data of zero.
    theme.resolveAttribute(attrRes, typedValue, true)
    return typedValue.data
}
