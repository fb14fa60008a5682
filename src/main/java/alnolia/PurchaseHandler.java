/*
 * Turns two BillingViewModel purchase handlers into a Kotlin Function1 over a Purchase. The
 * captured view model is always passed first, and the selector chooses the handler.
 */
package alnolia;

import com.evreno.vpn.feature.billing.BillingViewModel;
import com.android.billingclient.api.Purchase;

import kotlin.jvm.functions.Function1;

public final class PurchaseHandler implements Function1 {
    public final BillingViewModel viewModel;
    // Selects which purchase callback invoke() calls.
    public final int switching_field;

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.switching_field) {
            case 0:
                return BillingViewModel.onActivePurchaseQueried(this.viewModel, (Purchase) obj);
            default:
                // Any selector other than 0 goes to onPendingPaymentRetried. A cast lets null
                // through, so a null Purchase reaches the handler unchecked.
                return BillingViewModel.onPendingPaymentRetried(this.viewModel, (Purchase) obj);
        }
    }

    public PurchaseHandler(BillingViewModel billingViewModel, int i) {
        this.switching_field = i;
        this.viewModel = billingViewModel;
    }
}
