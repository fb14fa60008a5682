/*
 * Sends a one-argument call to a fixed handler chosen by kind, passing two values captured at
 * construction ahead of the call argument. The handlers cover app navigation and settings actions,
 * Room DAO writes over a connection, purchase results, and drawing or semantics callbacks for
 * animated UI. Casts run only inside invoke, so mismatched captured types fail when the function
 * is called.
 */
package alnolia

import android.content.Context

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.room.support.AutoClosingRoomOpenHelper
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.db.SupportSQLiteDatabase

import com.evreno.vpn.AceplusAppKt
import com.evreno.vpn.AppViewModel
import com.evreno.vpn.ConnectionViewModel
import com.evreno.vpn.core.data.ConnectionMode
import com.evreno.vpn.feature.billing.BillingViewModel
import com.evreno.vpn.feature.home.PowerButtonKt
import com.evreno.vpn.feature.home.ServerSyncKt
import com.android.billingclient.api.Purchase
import com.lornenex.singbox.database.preference.KeyValueEntity
import com.lornenex.singbox.database.preference.KeyValueEntity_Dao_Impl

import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Ref
import kotlin.sequences.`SequencesKt___SequencesKt$minus$1`

/** One-argument lambda with two bound values whose body is chosen by [kind]; any kind past the listed ones takes the last branch. */
class BoundSwitchFunction1(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val kind: Int,
) : Function1<Any?, Any?> {
    /**
     * A kind of 8 or more, or a negative kind, runs the ServerSyncKt branch.
     */
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> AceplusAppKt.setConnectionModeAction(first as AppViewModel, second as ConnectionViewModel, p1 as ConnectionMode)
        1 -> AceplusAppKt.openLegalPage(first as AppViewModel, second as Context, p1 as AppViewModel.LegalPage)
        // The nullable casts let first, second and p1 each be null here without throwing.
        2 -> AutoClosingRoomOpenHelper.AutoClosingSupportSQLiteDatabase.f(first as String?, second as Array<Any?>?, p1 as SupportSQLiteDatabase?)
        3 -> BillingViewModel.onRestorePurchaseResult(first as Function0<Unit>, second as BillingViewModel, p1 as Purchase?)
        // Branches 4 and 5 differ only in whether a list of entities or a single entity is
        // captured. Both take the connection as the call argument.
        4 -> KeyValueEntity_Dao_Impl.executeForEntities(first as KeyValueEntity_Dao_Impl, second as List<KeyValueEntity>, p1 as SQLiteConnection?)
        5 -> KeyValueEntity_Dao_Impl.executeForEntity(first as KeyValueEntity_Dao_Impl, second as KeyValueEntity, p1 as SQLiteConnection?)
        // Both captured values are States, so the current animation values are read when drawing
        // happens, not when the function is built.
        6 -> PowerButtonKt.drawInvitePulses(first as State<Float>, second as State<Float>, p1 as DrawScope?)
        // second and p1 pass through uncast, so values of any type reach the handler; only first
        // must be a Ref.BooleanRef.
        7 -> `SequencesKt___SequencesKt$minus$1`.a(first as Ref.BooleanRef, second, p1)
        else -> ServerSyncKt.applySyncProgressSemantics(first as String, second as Animatable<Float, AnimationVector1D>, p1 as SemanticsPropertyReceiver)
    }
}
