/*
 * Bundles three no-argument callbacks into one Function0: the constructor fixes kind and a
 * captured target, and invoke switches on kind to hand that target to one static lambda method and
 * return its result.
 */
package com.evreno.vpn;

import kotlin.jvm.functions.Function0;

/**
 * Shared Function0 that runs one of several lambdas, selected by {@code kind}.
 */
public final class SwitchFunction0 implements Function0 {

    public final int kind;

    public final Object target;

    public SwitchFunction0(
            Object target,
            int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 and 1 cast target to MainActivity; every other value falls to default and needs
        // an AppViewModel, or the cast throws ClassCastException.
        switch (kind) {
            case 0: {
                return MainActivity$onCreate$4$1$1.onCreate$lambda$7$lambda$6$lambda$5((MainActivity) target);
            }
            case 1: {
                return MainActivity$onCreate$4$1$1.onCreate$lambda$7$lambda$6$lambda$2((MainActivity) target);
            }
            default: {
                return AceplusAppKt$AceplusApp$7$3.AceplusApp$lambda$2$lambda$1$lambda$0((AppViewModel) target);
            }
        }
    }
}
