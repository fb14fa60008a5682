/*
 * Function1 whose constructor overload fixes the kind. An InAppUpdateManager with a key gives kind
 * 0, which handles an AppUpdateInfo passed to invoke. An id with a Profile_Dao_Impl gives kind 1,
 * which queries by that id on the SQLiteConnection passed to invoke.
 */
package alnolia;

import androidx.sqlite.SQLiteConnection;

import com.evreno.vpn.core.util.InAppUpdateManager;
import com.lornenex.singbox.database.Profile_Dao_Impl;
import com.google.android.play.core.appupdate.AppUpdateInfo;

import kotlin.jvm.functions.Function1;

//region SPT


public final class UpdateAndProfileDispatcher implements Function1 {
    public final int kind;
    public final long key;
    public final Object owner;

    public UpdateAndProfileDispatcher(InAppUpdateManager inAppUpdateManager, long key) {
        this.kind = 0;
        this.owner = inAppUpdateManager;
        this.key = key;
    }

    public UpdateAndProfileDispatcher(long id, Profile_Dao_Impl profileDao) {
        this.kind = 1;
        this.key = id;
        this.owner = profileDao;
    }

    @Override public final Object invoke(Object object) {
        switch (this.kind) {
            case 0:
                return InAppUpdateManager.onUpdateInfoChecked((InAppUpdateManager)this.owner, this.key, (AppUpdateInfo)object);
            default:
                // The key goes first in this call, ahead of the DAO and the connection.
                return Profile_Dao_Impl.queryById(this.key, (Profile_Dao_Impl)this.owner, (SQLiteConnection)object);
        }
    }
}


//endregion
