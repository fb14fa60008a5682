/*
 * Turns one of five two-argument calls into a no-argument Kotlin Function0 so the call can be
 * handed on and run later. The constructor captures both arguments and a selector. invoke() casts
 * the captured objects to the types the chosen target expects and returns what that target
 * returns.
 */
package alnolia;

import android.content.Context;
import android.webkit.WebView;

import androidx.compose.runtime.State;

import com.evreno.vpn.AceplusAppKt;
import com.evreno.vpn.AppViewModel;
import com.evreno.vpn.ConnectionViewModel;
import com.evreno.vpn.feature.support.SupportChatActivity;
import com.google.gson.JsonObject;
import com.melmeza.vpnsdk.quality.QualityConfig;
import com.melmeza.vpnsdk.quality.QualityConfigRepository;
import com.melmeza.vpnsdk.quality.QualityHttp;

import kotlin.jvm.functions.Function0;

public final class DeferredCall2 implements Function0 {
    // Selects which target method invoke() calls.
    public final int switching_field;
    /**
     * Holds the first captured argument, and its required type depends on the selector: for
     * example an AppViewModel for 0, a Context for 1 or a String for 3.
     */
    public final Object unused;
    public final Object unused2;

    public DeferredCall2(Object obj, Object obj2, int i) {
        this.switching_field = i;
        this.unused = obj;
        this.unused2 = obj2;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Arguments that do not match the selector fail only when invoke() runs, with
        // ClassCastException, not when the object is built.
        switch (this.switching_field) {
            case 0:
                return AceplusAppKt.prepareAndConnect((AppViewModel) this.unused, (ConnectionViewModel) this.unused2);
            case 1:
                return AceplusAppKt.copyCredentialAction((Context) this.unused, (State) this.unused2);
            case 2:
                return QualityConfigRepository.savedConfigMessage((QualityConfig) this.unused, (JsonObject) this.unused2);
            case 3:
                Object obj = this.unused;
                return QualityHttp.postFailureLog((String) obj, (Exception) this.unused2);
            // Every selector above 3 reaches this branch, not only 4, and it needs a WebView and a
            // SupportChatActivity.
            default:
                return SupportChatActivity.postFinish((WebView) this.unused, (SupportChatActivity) this.unused2);
        }
    }
}
