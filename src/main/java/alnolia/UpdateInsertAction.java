/*
 * Adapts two unrelated one-argument callbacks to Kotlin's Function1. The constructor that ran
 * fixes the mode. invoke then sends either the captured string, int and ContentValues, with the
 * database it receives, to the auto-closing helper's b, or the captured manager, available state
 * and int, with the AppUpdateInfo it receives, to onStartUpdateInfo.
 */
package alnolia;

import android.content.ContentValues;

import androidx.room.support.AutoClosingRoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.evreno.vpn.core.util.InAppUpdateManager;
import com.evreno.vpn.core.util.UpdateUiState;
import com.google.android.play.core.appupdate.AppUpdateInfo;

import kotlin.jvm.functions.Function1;

public final class UpdateInsertAction implements Function1 {
    /**
     * 0 from the first constructor, 1 from the second; invoke treats every value but 0 as the
     * update case.
     */
    public final int mode;
    /**
     * Holds a String in mode 0 and an InAppUpdateManager in mode 1.
     */
    public final Object source;
    /**
     * Holds ContentValues in mode 0 and an UpdateUiState.Available in mode 1.
     */
    public final Object argument;
    public final int flags;

    public UpdateInsertAction(String str, int i, ContentValues contentValues) {
        this.mode = 0;
        this.source = str;
        this.flags = i;
        this.argument = contentValues;
    }

    public UpdateInsertAction(InAppUpdateManager inAppUpdateManager, UpdateUiState.Available available, int i) {
        this.mode = 1;
        this.source = inAppUpdateManager;
        this.argument = available;
        this.flags = i;
    }

    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0:
                // obj must be a SupportSQLiteDatabase here, or the cast throws ClassCastException.
                return AutoClosingRoomOpenHelper.AutoClosingSupportSQLiteDatabase.b((String) this.source, this.flags, (ContentValues) this.argument, (SupportSQLiteDatabase) obj);
            default:
                // obj must be an AppUpdateInfo in this branch.
                return InAppUpdateManager.onStartUpdateInfo((InAppUpdateManager) this.source, (UpdateUiState.Available) this.argument, this.flags, (AppUpdateInfo) obj);
        }
    }
}
