/*
 * Turns opening the support chat into a Kotlin Function0 that captures a Context and an
 * AppViewModel. The selector chooses between the login entry point and the general one.
 */
package alnolia;

import android.content.Context;

import com.evreno.vpn.AceplusAppKt;
import com.evreno.vpn.AppViewModel;

import kotlin.jvm.functions.Function0;

public final class ContextCallback implements Function0 {
    public final AppViewModel viewModel;
    public final Context mainTask;
    // Selects which support chat entry invoke() opens.
    public final int switching_field;

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.switching_field) {
            case 0:
                return AceplusAppKt.openLoginSupportChat(this.mainTask, this.viewModel);
            default:
                // Any selector other than 0 opens the general support chat, and both calls pass
                // the Context before the view model.
                return AceplusAppKt.openSupportChat(this.mainTask, this.viewModel);
        }
    }

    public ContextCallback(Context context, AppViewModel appViewModel, int i) {
        this.switching_field = i;
        this.mainTask = context;
        this.viewModel = appViewModel;
    }
}
