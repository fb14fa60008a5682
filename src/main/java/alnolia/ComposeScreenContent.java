/*
 * Captures the arguments for one of six composable functions so that one can be invoked later
 * through a Function2 taking a Composer and an Integer. invoke() unboxes the Integer and passes it
 * last, after the captured values, secondTasks and the Composer. The selector chooses the
 * composable. Three constructors fill the same four slots in different parameter orders to match
 * the argument shapes of the targets.
 */
package alnolia;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.vector.ImageVector;

import com.evreno.vpn.AceplusAppKt;
import com.evreno.vpn.AppViewModel;
import com.evreno.vpn.ConnectionViewModel;
import com.evreno.vpn.feature.auth.LoginScreenKt;
import com.evreno.vpn.feature.support.SupportChatActivityKt;
import com.evreno.vpn.feature.web.LegalWebScreenKt;
import com.evreno.vpn.push.NotificationPermission;
import com.evreno.vpn.push.NotificationPermissionKt;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ComposeScreenContent implements Function2 {
    // Selects which composable invoke() recomposes.
    public final int switching_field;
    public final Object mainTask;
    public final Function0 callback;
    public final Object secondValue;
    /**
     * Every target receives this int just before the Composer, in the same way for all selectors.
     */
    public final int secondTasks;

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // obj2 must be a non-null Integer, because unboxing null throws NullPointerException.
        switch (this.switching_field) {
            case 0:
                return AceplusAppKt.updateAceplusApp((AppViewModel) this.mainTask, (ConnectionViewModel) this.secondValue, this.callback, this.secondTasks, (Composer) obj, ((Integer) obj2).intValue());
            case 1:
                Function0 function0 = this.callback;
                return LegalWebScreenKt.recomposeLegalWebScreen((String) this.mainTask, (String) this.secondValue, function0, this.secondTasks, (Composer) obj, ((Integer) obj2).intValue());
            case 2:
                // callback is the first argument here and mainTask must be a String. secondValue
                // is cast to Function2, which is why the second constructor accepts a general
                // kotlin.Function.
                return LoginScreenKt.recomposeIconBox(this.callback, (String) this.mainTask, (Function2) this.secondValue, this.secondTasks, (Composer) obj, ((Integer) obj2).intValue());
            case 3:
                return NotificationPermissionKt.recomposePermissionPrompt((NotificationPermission.Prompt) this.mainTask, this.callback, (Function0) this.secondValue, this.secondTasks, (Composer) obj, ((Integer) obj2).intValue());
            case 4:
                return SupportChatActivityKt.recomposeChatActions(this.callback, (Function0) this.mainTask, (Function0) this.secondValue, this.secondTasks, (Composer) obj, ((Integer) obj2).intValue());
            // Every selector above 4 reaches this branch, which needs an ImageVector and a String.
            default:
                return SupportChatActivityKt.recomposeIconAction((ImageVector) this.mainTask, (String) this.secondValue, this.callback, this.secondTasks, (Composer) obj, ((Integer) obj2).intValue());
        }
    }

    /**
     * Always sets selector 3 and takes typed arguments for the notification permission prompt.
     */
    public ComposeScreenContent(NotificationPermission.Prompt prompt, Function0 function0, Function0 function02, int i) {
        this.switching_field = 3;
        this.mainTask = prompt;
        this.callback = function0;
        this.secondValue = function02;
        this.secondTasks = i;
    }

    /**
     * Fits the targets that take the Function0 first, such as selectors 2 and 4. The
     * kotlin.Function is stored as secondValue and cast later to Function2 or Function0, depending
     * on the branch.
     */
    public ComposeScreenContent(Function0 function0, Object obj, Function function, int i, int i2) {
        this.switching_field = i2;
        this.callback = function0;
        this.mainTask = obj;
        this.secondValue = function;
        this.secondTasks = i;
    }

    /**
     * Fits the targets that take two values before the Function0. The selector comes after
     * secondTasks.
     */
    public ComposeScreenContent(Object obj, Object obj2, Function0 function0, int i, int i2) {
        this.switching_field = i2;
        this.mainTask = obj;
        this.secondValue = obj2;
        this.callback = function0;
        this.secondTasks = i;
    }
}
