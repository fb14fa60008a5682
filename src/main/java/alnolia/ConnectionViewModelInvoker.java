/*
 * Zero-argument function bound to one ConnectionViewModel that runs its primary or secondary
 * action, depending on kind, and returns that action's result.
 */
package alnolia;

import com.evreno.vpn.ConnectionViewModel;

import kotlin.jvm.functions.Function0;

public final class ConnectionViewModelInvoker implements Function0 {
    public final int kind;
    public final ConnectionViewModel model;

    public ConnectionViewModelInvoker(ConnectionViewModel model, int kind) {
        this.kind = kind;
        this.model = model;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Only kind 0 selects the primary action, and every other value runs the secondary one.
        switch (this.kind) {
            case 0:
                return ConnectionViewModel.runPrimaryAction(this.model);
            default:
                return ConnectionViewModel.runSecondaryAction(this.model);
        }
    }
}
