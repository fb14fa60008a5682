/*
 * Applies a RawWorkInfoDao_Impl helper to a HashMap: kind 0 calls RawWorkInfoDao_Impl.b, and any
 * other kind calls RawWorkInfoDao_Impl.a. If the argument is not a HashMap, the cast throws
 * ClassCastException before either call.
 */
package alnolia;

import androidx.work.impl.model.RawWorkInfoDao_Impl;

import java.util.HashMap;

import kotlin.jvm.functions.Function1;

public final class DaoFunction implements Function1 {
    public final int kind;
    public final RawWorkInfoDao_Impl dao;

    public DaoFunction(RawWorkInfoDao_Impl dao, int kind) {
        this.kind = kind;
        this.dao = dao;
    }

    @Override
    public final Object invoke(Object map) {
        HashMap values = (HashMap) map;
        switch (this.kind) {
            case 0:
                return RawWorkInfoDao_Impl.b(this.dao, values);
            default:
                return RawWorkInfoDao_Impl.a(this.dao, values);
        }
    }
}
