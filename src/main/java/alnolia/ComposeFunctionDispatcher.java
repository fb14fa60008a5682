/*
 * Collects many unrelated one-argument functions behind one Function1 class. Its only state is the
 * kind number, and invoke() casts the input to the type that kind needs and returns whatever the
 * chosen helper returns. Because an instance holds nothing but a final kind, one instance per kind
 * can be created once and shared. Callers must pass input of the right type for the kind, since a
 * mismatch throws ClassCastException at call time.
 */
package alnolia;

import androidx.compose.ui.graphics.drawscope.DrawScope;
import androidx.compose.ui.semantics.SemanticsPropertyReceiver;
import androidx.room.RoomRawQuery;
import androidx.room.TransactorKt;
import androidx.room.TriggerBasedInvalidationTracker;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import androidx.work.impl.utils.PreferenceUtils;

import com.evreno.vpn.core.util.UpdateDialogsKt;
import com.evreno.vpn.feature.home.MenuSheetKt;
import com.evreno.vpn.feature.home.PowerButtonKt;
import com.evreno.vpn.feature.home.ServerSyncKt;
import com.evreno.vpn.feature.quality.ServerHealthLogScreenKt;
import com.lornenex.singbox.SingBoxStrategy;
import com.lornenex.singbox.database.Profile_Dao_Impl;
import com.melmeza.vpnsdk.model.SplitTunnelPackage;
import com.melmeza.vpnsdk.model.VpnServer;
import com.melmeza.vpnsdk.quality.BlockedRule;
import com.melmeza.vpnsdk.quality.NetAttribution;
import com.melmeza.vpnsdk.quality.QualityEvent;
import com.melmeza.vpnsdk.quality.QualityRuleEngine;
import com.melmeza.vpnsdk.quality.ServerQuality;

import kotlin.jvm.functions.Function1;

//region SPT


/** Non-capturing Function1 that dispatches on {@code kind} to the matching static call. */
public final class ComposeFunctionDispatcher implements Function1 {
    /**
     * Values 0 to 25 have their own cases; 26 and any unlisted value, negative ones included, call
     * halfExitOffset.
     */
    public final int kind;

    public ComposeFunctionDispatcher(int kind) {
        this.kind = kind;
    }

    /**
     * Input types by kind: 0 to 5, 7 and 20 take a DrawScope; 6, 25 and the default take an
     * Integer; 8 takes a Long; 9 to 11 take a SQLiteConnection; 14, 23 and 24 take a
     * SQLiteStatement; 19 and 21 take a SemanticsPropertyReceiver.
     */
    @Override public final Object invoke(Object object) {
        switch (kind) {
            case 0:
                return MenuSheetKt.drawLanguageRow((DrawScope) object);
            case 1:
                return PowerButtonKt.drawConnectingArc((DrawScope) object);
            case 2:
                return PowerButtonKt.drawConnectedBaseGlow((DrawScope) object);
            case 3:
                return PowerButtonKt.drawConnectedOuterGlow((DrawScope) object);
            case 4:
                return PowerButtonKt.drawConnectedRing((DrawScope) object);
            case 5:
                return PowerButtonKt.drawConnectedShine((DrawScope) object);
            // Kind 6 sits among the drawing kinds but takes an Integer, not a DrawScope.
            case 6:
                return PowerButtonKt.invitePulseSpec((Integer) object);
            case 7:
                return PowerButtonKt.drawDisconnectedDashedRing((DrawScope) object);
            case 8:
                return PreferenceUtils.a((Long) object);
            case 9:
                return Profile_Dao_Impl.queryAll((SQLiteConnection) object);
            case 10:
                return Profile_Dao_Impl.queryCount((SQLiteConnection) object);
            case 11:
                return Profile_Dao_Impl.queryLatest((SQLiteConnection) object);
            // Kinds 12 and 13 both take a BlockedRule and call into QualityRuleEngine.
            case 12:
                return QualityRuleEngine.ipIdRank((BlockedRule) object);
            case 13:
                return QualityRuleEngine.protocolRank((BlockedRule) object);
            case 14:
                return RoomRawQuery.a((SQLiteStatement) object);
            case 15:
                return ServerHealthLogScreenKt.eventKey((QualityEvent) object);
            case 16:
                return ServerQuality.toServerEntry((VpnServer) object);
            case 17:
                return ServerQuality.onNetAttributionResolved((NetAttribution) object);
            // Kind 18 takes a String.
            case 18:
                return ServerQuality.removeQueuedEvent((String) object);
            case 19:
                return ServerSyncKt.setSyncedPillLiveRegion((SemanticsPropertyReceiver) object);
            case 20:
                return ServerSyncKt.drawSyncSpinnerArcs((DrawScope) object);
            case 21:
                return ServerSyncKt.setSyncingCardLiveRegion((SemanticsPropertyReceiver) object);
            case 22:
                return SingBoxStrategy.packageTitleOf((SplitTunnelPackage) object);
            case 23:
                return TransactorKt.a((SQLiteStatement) object);
            case 24:
                return TriggerBasedInvalidationTracker.c((SQLiteStatement) object);
            case 25:
                return UpdateDialogsKt.halfEnterOffset((Integer) object);
            default:
                return UpdateDialogsKt.halfExitOffset((Integer) object);
        }
    }
}


//endregion
