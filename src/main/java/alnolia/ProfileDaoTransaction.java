/*
 * Packages a single profile write as a block that takes a connection. invoke receives the open
 * SQLiteConnection and inserts, updates or deletes the stored profile through the DAO, returning
 * that call's result.
 */
package alnolia;

import androidx.sqlite.SQLiteConnection;

import com.lornenex.singbox.database.Profile;
import com.lornenex.singbox.database.Profile_Dao_Impl;

import kotlin.jvm.functions.Function1;

public final class ProfileDaoTransaction implements Function1 {
    public final int kind;
    public final Profile_Dao_Impl profileDao;
    public final Profile profile;

    public ProfileDaoTransaction(Profile_Dao_Impl profileDao, Profile profile, int kind) {
        this.kind = kind;
        this.profileDao = profileDao;
        this.profile = profile;
    }

    @Override
    public final Object invoke(Object connection) {
        // Kind 0 inserts and 1 updates. Anything else deletes, so an unexpected kind removes the
        // profile.
        switch (kind) {
            case 0:
                // The connection comes from whoever runs the block; this object never opens or
                // closes it.
                return Profile_Dao_Impl.insertProfile(profileDao, profile, (SQLiteConnection) connection);
            case 1:
                return Profile_Dao_Impl.updateProfile(profileDao, profile, (SQLiteConnection) connection);
            default:
                return Profile_Dao_Impl.deleteProfile(profileDao, profile, (SQLiteConnection) connection);
        }
    }
}
