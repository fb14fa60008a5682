/*
 * Bundles two argument-less login screen lambdas into one Function0; the kind fixed at
 * construction picks which ComposableSingletons$LoginScreenKt$2 method invoke calls.
 */
package com.evreno.vpn.feature.auth;

import kotlin.jvm.functions.Function0;

/**
 * Shared Function0 that runs one of the login screen's lambdas, selected by {@code kind}.
 */
public final class LoginSingletonFunction0 implements Function0 {

    public final int kind;

    public LoginSingletonFunction0(
            int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // Only 0 selects lambda$0; any other kind, negatives included, runs lambda$1.
        switch (kind) {
            case 0: {
                return ComposableSingletons$LoginScreenKt$2.lambda$523143314$lambda$0();
            }
            default: {
                return ComposableSingletons$LoginScreenKt$2.lambda$523143314$lambda$1();
            }
        }
    }
}
