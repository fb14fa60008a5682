/*
 * Sends a single-argument call to one of many fixed handlers, chosen by an integer set at
 * construction. The handlers cover collection helpers, Room database callbacks, settings and UI
 * actions, and stream copying. The captured target is cast to whatever that branch expects and
 * passed along with the call argument, and the handler's result comes back as Any?. The casts run
 * only inside invoke, so a mismatched target or argument fails with a ClassCastException when the
 * function is called, not when it is built.
 */
package alnolia

import android.content.Context

import androidx.activity.OnBackPressedCallback
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.room.AmbiguousColumnResolver
import androidx.room.CoroutinesRoom
import androidx.room.RoomConnectionManager
import androidx.room.RoomSQLiteQuery
import androidx.room.support.AutoClosingRoomOpenHelper
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import androidx.sqlite.db.SupportSQLiteDatabase

import com.evreno.vpn.AceplusAppKt
import com.evreno.vpn.AppViewModel
import com.evreno.vpn.core.data.ConnectionMode
import com.evreno.vpn.core.data.VpnSettings
import com.evreno.vpn.core.util.AppLanguage
import com.evreno.vpn.core.util.InAppUpdateManager
import com.evreno.vpn.feature.auth.LoginScreenKt
import com.evreno.vpn.feature.support.SupportChatActivity
import com.lornenex.singbox.bg.ServiceBinder
import com.lornenex.singbox.constant.Status
import com.lornenex.singbox.database.Profile_Dao_Impl
import com.lornenex.singbox.utils.RuleSetManager
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.melmeza.vpnsdk.quality.QualityReportQueue

import io.nekohasekai.sfa.aidl.IServiceCallback

import java.io.File
import java.io.InputStream
import java.io.OutputStream
import java.util.Locale
import java.util.concurrent.Callable

import kotlin.collections.AbstractCollection
import kotlin.collections.AbstractMap
import kotlin.io.TextStreamsKt
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Ref
import kotlin.jvm.internal.TypeReference
import kotlin.reflect.KTypeProjection
import kotlin.sequences.`SequencesKt___SequencesKt$minus$2`
import kotlin.sequences.`SequencesKt___SequencesKt$minus$3`
import kotlin.text.`MatcherMatchResult$groups$1`

/** One-argument lambda whose body is chosen by [kind]; any kind past the listed ones takes the last branch. */
class SwitchFunction1(
    @JvmField val target: Any?,
    @JvmField val kind: Int,
) : Function1<Any?, Any?> {
    /**
     * kind is fixed per instance, so an instance always runs the same branch. Values from 23 up,
     * and negative values, land in the TypeReference branch.
     */
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> AbstractCollection.a(target as AbstractCollection<Any?>, p1)
        1 -> AbstractMap.a(target as AbstractMap<out Any?, Any?>, p1 as MutableMap.MutableEntry<Any?, Any?>)
        2 -> AceplusAppKt.setLanguageAction(target as Context, p1 as AppLanguage)
        3 -> AmbiguousColumnResolver.c(target as Ref.ObjectRef<MutableList<Int>?>, p1 as List<Int>)
        4 -> AppViewModel.withConnectionMode(target as ConnectionMode, p1 as VpnSettings)
        // The nullable casts let target be a null Locale and p1 a null database, which are handed
        // on without throwing.
        5 -> AutoClosingRoomOpenHelper.AutoClosingSupportSQLiteDatabase.d(target as Locale?, p1 as SupportSQLiteDatabase?)
        6 -> CoroutinesRoom.Companion.a(target as Callable<Any?>, p1 as SQLiteConnection?)
        7 -> InAppUpdateManager.onResumeUpdateInfo(target as InAppUpdateManager, p1 as AppUpdateInfo)
        8 -> LoginScreenKt.onKeyboardDone(target as Function0<Unit>, p1 as KeyboardActionScope)
        9 -> `MatcherMatchResult$groups$1`.b(target as `MatcherMatchResult$groups$1`, p1 as Int)
        // In this branch and in 6, 13 and 14, the connection, database or statement arrives as the
        // call argument, so whoever invokes the function supplies it.
        10 -> Profile_Dao_Impl.runProfileQuery(target as Profile_Dao_Impl, p1 as SQLiteConnection?)
        // Branches 11 and 12 take the same Entry argument but differ in target: a single
        // possibly-null entry in 11, a possibly-null set of entries in 12.
        11 -> QualityReportQueue.isSameEpoch(target as QualityReportQueue.Entry?, p1 as QualityReportQueue.Entry)
        12 -> QualityReportQueue.containsEventId(target as Set<QualityReportQueue.Entry>?, p1 as QualityReportQueue.Entry)
        13 -> RoomConnectionManager.a(target as RoomConnectionManager?, p1 as SupportSQLiteDatabase)
        14 -> RoomSQLiteQuery.a(target as RoomSQLiteQuery, p1 as SQLiteStatement)
        // Branches 15 and 16 both write into the OutputStream argument; the source captured at
        // construction is either a File or an already-open InputStream.
        15 -> RuleSetManager.copyFileTo(target as File, p1 as OutputStream)
        16 -> RuleSetManager.copyStream(target as InputStream, p1 as OutputStream)
        // The argument order differs between the two minus branches: 17 passes p1 first, while 18
        // passes the captured collection first.
        17 -> `SequencesKt___SequencesKt$minus$2`.a(p1, target as Array<Any?>)
        18 -> `SequencesKt___SequencesKt$minus$3`.a(target as Collection<Any?>, p1)
        // Branches 19 and 20 swap roles. In 19 the binder is captured and a status arrives with
        // each call; in 20 the status is captured and a callback arrives with each call.
        19 -> ServiceBinder.onStatusChanged(target as ServiceBinder?, p1 as Status)
        20 -> ServiceBinder.notifyCallbackStatus(target as Status, p1 as IServiceCallback)
        21 -> SupportChatActivity.handleBackPressed(target as SupportChatActivity, p1 as OnBackPressedCallback)
        22 -> TextStreamsKt.a(target as ArrayList<*>?, p1 as String)
        else -> TypeReference.a(target as TypeReference, p1 as KTypeProjection)
    }
}
