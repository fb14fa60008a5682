/*
 * Wraps a batch profile write as a block that takes an open SQLiteConnection. invoke inserts or
 * updates the stored list of profiles through the DAO and returns that call's result.
 */
package alnolia;

import androidx.sqlite.SQLiteConnection;

import com.lornenex.singbox.database.Profile_Dao_Impl;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class ProfileListTransaction implements Function1 {
    public final int kind;
    public final Profile_Dao_Impl profileDao;
    /**
     * A raw List, so element types are not checked here and the DAO sees whatever the caller
     * supplied.
     */
    public final List profiles;

    public ProfileListTransaction(Profile_Dao_Impl profileDao, List profiles, int kind) {
        this.kind = kind;
        this.profileDao = profileDao;
        this.profiles = profiles;
    }

    @Override
    public final Object invoke(Object connection) {
        // Kind 0 inserts and every other kind updates; there is no delete branch here.
        switch (kind) {
            case 0:
                return Profile_Dao_Impl.insertProfiles(profileDao, profiles, (SQLiteConnection) connection);
            default:
                return Profile_Dao_Impl.updateProfiles(profileDao, profiles, (SQLiteConnection) connection);
        }
    }
}
