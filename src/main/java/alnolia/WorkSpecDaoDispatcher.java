/*
 * Binds a WorkSpecDao_Impl so that one of its static map handlers, b for kind 0 and a otherwise,
 * can later be called with only the map.
 */
package alnolia;

import androidx.work.impl.model.WorkSpecDao_Impl;

import java.util.HashMap;

import kotlin.jvm.functions.Function1;

//region SPT


/** Function1 that dispatches on {@code kind} to a {@link WorkSpecDao_Impl} map handler. */
public final class WorkSpecDaoDispatcher implements Function1 {
    public final int kind;
    public final WorkSpecDao_Impl dao;

    public WorkSpecDaoDispatcher(WorkSpecDao_Impl dao, int kind) {
        this.kind = kind;
        this.dao = dao;
    }

    @Override
    public final Object invoke(Object map) {
        switch (kind) {
            case 0:
                // The input is cast to HashMap, so any other Map implementation throws
                // ClassCastException.
                return WorkSpecDao_Impl.b(dao, (HashMap) map);
            default:
                return WorkSpecDao_Impl.a(dao, (HashMap) map);
        }
    }
}


//endregion
