/*
 * Zero-argument function that forwards to splashAction and returns its result.
 */
package com.evreno.vpn.feature.splash;

import kotlin.jvm.functions.Function0;

public final class SplashScreenContent implements Function0 {

    @Override
    public final Object invoke() {
        return ComposableSingletons$SplashScreenKt$1.splashAction();
    }
}
