/*
 * Defers one of three calls until invoke() runs, holding the kind, target and flag captured at
 * construction. The target's runtime type must match the kind: a Function1 for 0, a String for 1
 * and a Function0 for any other value. Otherwise invoke throws ClassCastException.
 */
package alnolia;

import com.evreno.vpn.core.util.UpdateDialogsKt;
import com.evreno.vpn.feature.home.MenuSheetKt;
import com.melmeza.vpnsdk.quality.ServerQuality;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

//region SPT


/** Function0 that dispatches on {@code kind} to the matching call with the captured target and flag. */
public final class DeferredInvoker implements Function0 {
    public final int kind;
    public final boolean flag;
    public final Object target;

    public DeferredInvoker(int kind, Object target, boolean flag) {
        this.kind = kind;
        this.flag = flag;
        this.target = target;
    }

    @Override public final Object invoke() {
        switch (kind) {
            case 0:
                return MenuSheetKt.serverQualityToggle((kotlin.jvm.functions.Function1) target, flag);
            case 1:
                return ServerQuality.remoteSwitchSummary((String) target, flag);
            default:
                return UpdateDialogsKt.invokeIfOptional((kotlin.jvm.functions.Function0) target, flag);
        }
    }

    /**
     * Shortcut for kind 0, the only kind whose target is a Function1.
     */
    public DeferredInvoker(Function1 target, boolean flag) {
        this.kind = 0;
        this.target = target;
        this.flag = flag;
    }
}


//endregion
