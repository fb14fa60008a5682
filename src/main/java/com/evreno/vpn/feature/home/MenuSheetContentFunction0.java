/*
 * Bundles two menu sheet callbacks that capture a function and an argument into one Function0;
 * invoke passes both captured values to the static lambda selected by kind.
 */
package com.evreno.vpn.feature.home;

import androidx.compose.runtime.MutableState;

import com.evreno.vpn.AppViewModel;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Shared Function0 that runs one of the menu sheet's callback lambdas, selected by {@code kind}.
 */
public final class MenuSheetContentFunction0 implements Function0 {

    public final int kind;

    public final Function function;

    public final Object argument;

    public MenuSheetContentFunction0(
            Function function,
            Object argument,
            int kind) {
        this.kind = kind;
        this.function = function;
        this.argument = argument;
    }

    @Override
    public final Object invoke() {
        // Kind 0 needs function to be a Function0 and argument a MutableState; every other kind
        // needs a Function1 and an AppViewModel.LegalPage, or the casts throw ClassCastException.
        switch (kind) {
            case 0: {
                return MenuSheetKt$MenuSheet$3$4.MenuSheet$lambda$28$lambda$26$lambda$25((Function0) function, (MutableState) argument);
            }
            default: {
                return MenuSheetKt$SheetContent$5$2$3.SheetContent$lambda$30$lambda$29$lambda$28$lambda$27((Function1) function, (AppViewModel.LegalPage) argument);
            }
        }
    }
}
