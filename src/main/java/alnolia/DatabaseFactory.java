/*
 * Holds a Context and uses it in two roles. As a SupportSQLiteOpenHelper.Factory, it passes the
 * context and the configuration to WorkDatabase.Companion.a. As an OnFailureListener, it passes
 * the context and the exception to LoginScreenKt.showScanFailure.
 */
package alnolia;

import android.content.Context;

import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.work.impl.WorkDatabase;

import com.evreno.vpn.feature.auth.LoginScreenKt;
import com.google.android.gms.tasks.OnFailureListener;

public final class DatabaseFactory implements OnFailureListener, SupportSQLiteOpenHelper.Factory {
    public final Context context;

    public DatabaseFactory(Context context) {
        this.context = context;
    }

    @Override
    public SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
        return ((WorkDatabase.Companion) null).a(context, configuration);
    }

    @Override
    public void onFailure(Exception exception) {
        Context appContext = this.context;
        {
            LoginScreenKt.showScanFailure(appContext, exception);
        }
    }
}
