/*
 * Bundles two one-argument login screen lambdas into one Function1, chosen by the kind fixed at
 * construction, and returns the chosen method's result.
 */
package com.evreno.vpn.feature.auth;

import kotlin.jvm.functions.Function1;

/**
 * Shared Function1 that runs one of the login screen's lambdas, selected by {@code kind}.
 */
public final class LoginSingletonFunction1 implements Function1 {

    public final int kind;

    public LoginSingletonFunction1(
            int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object p1) {
        // Kind 0 expects a Boolean argument and every other kind a String; a mismatched argument
        // makes the cast throw ClassCastException.
        switch (kind) {
            case 0: {
                return ComposableSingletons$LoginScreenKt$2.lambda$523143314$lambda$2((Boolean) p1);
            }
            default: {
                return ComposableSingletons$LoginScreenKt$2.lambda$523143314$lambda$3((String) p1);
            }
        }
    }
}
