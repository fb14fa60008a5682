/*
 * Captures a flag, two callbacks and an int so a chat status or update dialog can be recomposed.
 * Invoke takes the Composer and a boxed int and passes them, with the captured values, to the
 * function the kind selects.
 */
package alnolia;

import androidx.compose.runtime.Composer;

import com.evreno.vpn.core.util.UpdateDialogsKt;
import com.evreno.vpn.feature.support.SupportChatActivityKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ComposeDialogLambda implements Function2 {
    public final int kind;
    public final boolean flag;
    public final Function0 first;
    public final Function0 second;

    /**
     * Passed through unchanged to each recompose function, next to the int that arrives with the
     * Composer.
     */
    public final int flags;

    public ComposeDialogLambda(boolean flag, Function0 first, Function0 second, int flags, int kind) {
        this.kind = kind;
        this.flag = flag;
        this.first = first;
        this.second = second;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer)p1;
                // The second argument must be a non-null Integer, since unboxing null would throw.
                int n = (Integer)p2;
                return SupportChatActivityKt.recomposeChatStatus(this.flag, this.first, this.second, this.flags, composer, n);
            }
            case 1: {
                Composer composer = (Composer)p1;
                int n = (Integer)p2;
                return UpdateDialogsKt.recomposeUpdateReadyDialog(this.flag, this.first, this.second, this.flags, composer, n);
            }
            // Kinds other than 0 and 1 show the update-available dialog, so a stray value renders
            // that dialog rather than failing.
            default: {
                Composer composer = (Composer)p1;
                int n = (Integer)p2;
                return UpdateDialogsKt.recomposeUpdateAvailableDialog(this.flag, this.first, this.second, this.flags, composer, n);
            }
        }
    }
}
