/*
 * Wraps one of two clear-log lambdas as a Kotlin zero-argument function, picked by an index fixed
 * at construction. Both lambdas receive the same MutableState.
 */
package com.evreno.vpn.feature.quality;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

// Index 0 runs the request lambda of ServerHealthLogScreen$4, any other index the dismiss lambda of $5.
public final class ServerHealthLogAction implements Function0 {
    public final int $tabIndex;
    /**
     * Passed unchanged to whichever lambda runs.
     */
    public final MutableState $confirmClearLog$delegate;

    public ServerHealthLogAction(MutableState $confirmClearLog$delegate, int $tabIndex) {
        this.$tabIndex = $tabIndex;
        this.$confirmClearLog$delegate = $confirmClearLog$delegate;
    }

    @Override
    public final Object invoke() {
        // Only 0 requests; every other value, such as 1 or 7, dismisses.
        switch (this.$tabIndex) {
            case 0:
                return ServerHealthLogScreenKt$ServerHealthLogScreen$4.requestClearLog(this.$confirmClearLog$delegate);
            default:
                return ServerHealthLogScreenKt$ServerHealthLogScreen$5.dismissClearLog(this.$confirmClearLog$delegate);
        }
    }
}
