/*
 * Packs one subject and a changed int into a single Function2 that can re-run one of six
 * composable entry points. The caller supplies the subject, the int and a kind. When invoke is
 * later called with a Composer and a boxed Integer, kind picks the target and subject is cast to
 * that target's parameter type. Then changed and the unboxed flags are forwarded. Every field is
 * final, so one instance always calls the same target with the same subject.
 */
package alnolia;

import com.evreno.vpn.AceplusAppKt;
import com.evreno.vpn.core.designsystem.ThemeKt;
import com.evreno.vpn.core.util.UpdateDialogsKt;
import com.evreno.vpn.feature.home.HomeScreenKt;
import com.evreno.vpn.feature.quality.ServerHealthLogScreenKt;

public final class ComposeLambdaAdapter implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final Object subject;
    public final int changed;

    public ComposeLambdaAdapter(Object subject, int changed, int kind) {
        this.kind = kind;
        this.subject = subject;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composer, Object changedFlags) {
        // Kinds 0 to 4 are matched exactly, and every other value, for example 5 or 42, falls to
        // the downloading-dialog branch. A wrong kind therefore fails only when subject cannot be
        // cast to that branch's type.
        switch (this.kind) {
            case 0:
                return AceplusAppKt.recomposeApp((com.evreno.vpn.AppViewModel) this.subject, this.changed, (androidx.compose.runtime.Composer) composer, ((Integer) changedFlags).intValue());
            case 1:
                return HomeScreenKt.recomposeText((String) this.subject, this.changed, (androidx.compose.runtime.Composer) composer, ((Integer) changedFlags).intValue());
            case 2:
                return HomeScreenKt.recomposePowerState((com.evreno.vpn.feature.home.PowerState) this.subject, this.changed, (androidx.compose.runtime.Composer) composer, ((Integer) changedFlags).intValue());
            case 3:
                return ServerHealthLogScreenKt.recomposeQualityEvent((com.melmeza.vpnsdk.quality.QualityEvent) this.subject, this.changed, (androidx.compose.runtime.Composer) composer, ((Integer) changedFlags).intValue());
            case 4:
                return ThemeKt.recomposeTheme((kotlin.jvm.functions.Function2) this.subject, this.changed, (androidx.compose.runtime.Composer) composer, ((Integer) changedFlags).intValue());
            default:
                return UpdateDialogsKt.recomposeDownloadingDialog((com.evreno.vpn.core.util.UpdateUiState.Downloading) this.subject, this.changed, (androidx.compose.runtime.Composer) composer, ((Integer) changedFlags).intValue());
        }
    }
}
