/*
 * Provides a one-argument lambda whose behaviour is fixed by the constructor used. The State form
 * draws a focus ring into a DrawScope, and the String form applies server quality semantics to a
 * receiver.
 */
package alnolia;

import androidx.compose.runtime.State;
import androidx.compose.ui.graphics.drawscope.DrawScope;
import androidx.compose.ui.semantics.SemanticsPropertyReceiver;

import com.evreno.vpn.feature.auth.LoginScreenKt;
import com.evreno.vpn.feature.home.MenuSheetKt;

import kotlin.jvm.functions.Function1;

public final class ComposableSemanticsLambda implements Function1 {
    public final int kind;
    /**
     * Holds a Compose State for kind 0 and a String for kind 1. The field is typed Object so one
     * class can carry either.
     */
    public final Object state;
    public final boolean flag;

    public ComposableSemanticsLambda(boolean flag, State state) {
        this.kind = 0; // Set the kind for the state constructor
        this.flag = flag;
        this.state = state;
    }

    public ComposableSemanticsLambda(String state, boolean flag) {
        this.kind = 1; // Set the kind for the String constructor
        this.state = state;
        this.flag = flag;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (this.kind) {
            case 0: {
                DrawScope scope = (DrawScope) p1;
                return LoginScreenKt.drawFocusRing(this.flag, (State) this.state, scope);
            }
            // Only kind 1 reaches this branch, because the two constructors set no other value.
            default: {
                SemanticsPropertyReceiver receiver = (SemanticsPropertyReceiver) p1;
                return MenuSheetKt.serverQualitySemantics((String) this.state, this.flag, receiver);
            }
        }
    }
}
