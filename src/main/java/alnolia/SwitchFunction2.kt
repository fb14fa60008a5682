/*
 * Packs two captured values and a branch number into one Function2, so either a CombinedContext
 * helper or a preference-change handler can be passed where a two-argument function is expected.
 */
package alnolia

import androidx.preference.PreferenceDataStore

import com.lornenex.singbox.ktx.PreferencesKt

import kotlin.coroutines.CombinedContext
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Ref

/** Two-argument lambda whose body is chosen by [kind]; any kind other than 0 takes the last branch. */
class SwitchFunction2(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val kind: Int,
) : Function2<Any?, Any?, Any?> {
    /**
     * Every cast runs only when invoke is called, so a wrong constructor type shows up as a
     * ClassCastException at call time, never at construction.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? = when (kind) {
        0 -> CombinedContext.b(first as Array<CoroutineContext?>, second as Ref.IntRef, p1 as Unit, p2 as CoroutineContext.Element)
        else -> PreferencesKt.onPreferenceChanged(first as PreferenceDataStore, second as Function0<Unit>, p1 as String?, p2 as String)
    }
}
