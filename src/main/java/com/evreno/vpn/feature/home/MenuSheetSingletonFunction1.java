/*
 * Bundles ten one-argument menu sheet lambdas into one Function1: kinds 0 to 4 call
 * ComposableSingletons$MenuSheetKt$3 and kinds 5 to 9 call ComposableSingletons$MenuSheetKt$4,
 * with the same argument order in both holders. invoke casts its Object argument to the type the
 * chosen lambda takes and returns that lambda's result.
 */
package com.evreno.vpn.feature.home;

import com.evreno.vpn.AppViewModel;
import com.evreno.vpn.core.data.ConnectionMode;
import com.evreno.vpn.core.util.AppLanguage;

import kotlin.jvm.functions.Function1;

/**
 * Shared Function1 that runs one of the menu sheet's lambdas, selected by {@code kind}.
 */
public final class MenuSheetSingletonFunction1 implements Function1 {

    public final int kind;

    public MenuSheetSingletonFunction1(
            int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object p1) {
        // Within each holder the argument types repeat as ConnectionMode, AppViewModel.LegalPage,
        // Boolean, AppLanguage, Boolean, so kind % 5 gives the expected type; e.g. kind 8 gives 3
        // and needs an AppLanguage, and any other type throws ClassCastException.
        switch (kind) {
            case 0: {
                return ComposableSingletons$MenuSheetKt$3.lambda$2045439592$lambda$6((ConnectionMode) p1);
            }
            case 1: {
                return ComposableSingletons$MenuSheetKt$3.lambda$2045439592$lambda$7((AppViewModel.LegalPage) p1);
            }
            case 2: {
                return ComposableSingletons$MenuSheetKt$3.lambda$2045439592$lambda$8((Boolean) p1);
            }
            case 3: {
                return ComposableSingletons$MenuSheetKt$3.lambda$2045439592$lambda$9((AppLanguage) p1);
            }
            case 4: {
                return ComposableSingletons$MenuSheetKt$3.lambda$2045439592$lambda$10((Boolean) p1);
            }
            case 5: {
                return ComposableSingletons$MenuSheetKt$4.lambda$2132963871$lambda$6((ConnectionMode) p1);
            }
            case 6: {
                return ComposableSingletons$MenuSheetKt$4.lambda$2132963871$lambda$7((AppViewModel.LegalPage) p1);
            }
            case 7: {
                return ComposableSingletons$MenuSheetKt$4.lambda$2132963871$lambda$8((Boolean) p1);
            }
            case 8: {
                return ComposableSingletons$MenuSheetKt$4.lambda$2132963871$lambda$9((AppLanguage) p1);
            }
            // Any kind outside 0 to 8 lands here and expects a Boolean.
            default: {
                return ComposableSingletons$MenuSheetKt$4.lambda$2132963871$lambda$10((Boolean) p1);
            }
        }
    }
}
