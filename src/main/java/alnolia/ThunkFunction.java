/*
 * Turns a no-argument call on one stored target into a Function0, choosing the call by kind. The
 * cases cover quality-report text, notification building, Room DAO and connection helpers, and
 * WorkManager accessors. Each case casts target to its own type, so the stored object must match
 * kind, or invoke() throws ClassCastException. Kinds 0 to 13 each have a case, and every other
 * value falls to WorkManagerImpl.a.
 */
package alnolia;

import androidx.room.SharedSQLiteStatement;
import androidx.room.coroutines.AndroidSQLiteDriverConnectionPool;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper;
import androidx.work.impl.WorkContinuationImpl;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.PreferenceUtils;

import com.evreno.vpn.AceplusAppKt;
import com.evreno.vpn.AppViewModel;
import com.lornenex.singbox.bg.ServiceNotification;
import com.lornenex.singbox.database.ProfileDatabase_Impl;
import com.lornenex.singbox.database.preference.KeyValueDatabase_Impl;
import com.google.gson.JsonObject;
import com.melmeza.vpnsdk.quality.HttpResult;
import com.melmeza.vpnsdk.quality.QualityReportQueue;
import com.melmeza.vpnsdk.quality.QualityUploader;
import com.melmeza.vpnsdk.quality.ServerQuality;
import com.melmeza.vpnsdk.quality.UploadTrigger;

import kotlin.jvm.functions.Function0;
import kotlin.time.AbstractLongTimeSource;

public final class ThunkFunction implements Function0 {
    public final int kind;
    public final Object target;

    /**
     * kind follows target, the same argument order as the single-target executor wrapper.
     */
    public ThunkFunction(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public final Object invoke() {
        // Each case returns directly, so nothing falls through; default sits among the cases but
        // only catches values outside 0 to 13.
        switch (this.kind) {
            case 8:
                return ServerQuality.serializeReport((JsonObject) this.target);
            case 9:
                return ServerQuality.describeUploadRequest((UploadTrigger) this.target);
            case 6:
                return QualityUploader.replyMessage((HttpResult) this.target);
            case 7:
                return QualityUploader.firstReportText((QualityReportQueue.Batch) this.target);
            case 0:
                return AbstractLongTimeSource.a((AbstractLongTimeSource) this.target);
            case 4:
                // For example, kind 4 with a KeyValueDatabase_Impl target returns the DAO built by
                // newKeyValueEntityDao.
                return KeyValueDatabase_Impl.newKeyValueEntityDao((KeyValueDatabase_Impl) this.target);
            case 5:
                return ProfileDatabase_Impl.newProfileDao((ProfileDatabase_Impl) this.target);
            case 2:
                return AndroidSQLiteDriverConnectionPool.a((AndroidSQLiteDriverConnectionPool) this.target);
            case 3:
                return FrameworkSQLiteOpenHelper.a((FrameworkSQLiteOpenHelper) this.target);
            case 12:
                return WorkContinuationImpl.a((WorkContinuationImpl) this.target);
            case 13:
                // The primitive long is boxed to a Long because invoke() returns Object.
                return ((PreferenceUtils) this.target).getLastCancelAllTimeMillis();
            default:
                return WorkManagerImpl.a((WorkManagerImpl) this.target);
            case 10:
                return ServiceNotification.buildNotification((ServiceNotification) this.target);
            case 11:
                return SharedSQLiteStatement.a((SharedSQLiteStatement) this.target);
            case 1:
                return AceplusAppKt.navigateBackAction((AppViewModel) this.target);
        }
    }
}
