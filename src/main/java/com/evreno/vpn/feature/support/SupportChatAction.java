/*
 * Binds a SupportChatActivity and a version string to one of three lambdas, chosen by an index
 * fixed at construction. Invoking it calls that lambda with both values and returns its result.
 */
package com.evreno.vpn.feature.support;

import kotlin.jvm.functions.Function0;

// Index 0 runs the onCreate lambda, 1 the first header lambda, any other index the second header lambda.
public final class SupportChatAction implements Function0 {
    public final int $tabIndex;
    /**
     * The activity every branch receives first.
     */
    public final SupportChatActivity $this_apply;
    /**
     * Passed as the second argument to whichever lambda runs.
     */
    public final String $version;

    public SupportChatAction(SupportChatActivity $this_apply, String $version, int $tabIndex) {
        this.$tabIndex = $tabIndex;
        this.$this_apply = $this_apply;
        this.$version = $version;
    }

    @Override
    public final Object invoke() {
        // Indexes 1 and above share one holder class, so the only split between those branches is
        // first versus second action.
        switch (this.$tabIndex) {
            case 0:
                return SupportChatActivity$onCreate$1$1$1.onChatAction(this.$this_apply, this.$version);
            case 1:
                return SupportChatActivity$onCreate$header$1$1$1.onHeaderFirstAction(this.$this_apply, this.$version);
            default:
                return SupportChatActivity$onCreate$header$1$1$1.onHeaderSecondAction(this.$this_apply, this.$version);
        }
    }
}
