/*
 * Collects twenty-nine argument-less lambdas of the home screen and menu sheet into one Function0
 * class. The kind given to the constructor is kept in a final field and decides, on every invoke
 * call, which static method of the ComposableSingletons$HomeScreenKt and
 * ComposableSingletons$MenuSheetKt holders runs. The mapping is purely positional, walking the
 * holders in order and each holder's numbered lambdas in order, so a kind value only has meaning
 * through this switch and creators must pass the matching number.
 */
package com.evreno.vpn.feature.home;

import kotlin.jvm.functions.Function0;

/**
 * Shared Function0 that runs one of the home screen's and menu sheet's lambdas,
 * selected by {@code kind}.
 */
public final class HomeSingletonFunction0 implements Function0 {

    /**
     * Final with no setter, so one instance always calls the same lambda for its whole life.
     */
    public final int kind;

    public HomeSingletonFunction0(
            int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 to 14 map to the five home screen holders, three lambdas each: holder = kind / 3
        // + 1 and lambda = kind % 3, e.g. kind 7 gives 7 / 3 + 1 = 3 and 7 % 3 = 1, so
        // ComposableSingletons$HomeScreenKt$3 lambda$1.
        switch (kind) {
            case 0: {
                return ComposableSingletons$HomeScreenKt$1.lambda$2033256559$lambda$0();
            }
            case 1: {
                return ComposableSingletons$HomeScreenKt$1.lambda$2033256559$lambda$1();
            }
            case 2: {
                return ComposableSingletons$HomeScreenKt$1.lambda$2033256559$lambda$2();
            }
            case 3: {
                return ComposableSingletons$HomeScreenKt$2.lambda$960586183$lambda$0();
            }
            case 4: {
                return ComposableSingletons$HomeScreenKt$2.lambda$960586183$lambda$1();
            }
            case 5: {
                return ComposableSingletons$HomeScreenKt$2.lambda$960586183$lambda$2();
            }
            case 6: {
                return ComposableSingletons$HomeScreenKt$3.lambda$779273902$lambda$0();
            }
            case 7: {
                return ComposableSingletons$HomeScreenKt$3.lambda$779273902$lambda$1();
            }
            case 8: {
                return ComposableSingletons$HomeScreenKt$3.lambda$779273902$lambda$2();
            }
            case 9: {
                return ComposableSingletons$HomeScreenKt$4.lambda$791780008$lambda$0();
            }
            case 10: {
                return ComposableSingletons$HomeScreenKt$4.lambda$791780008$lambda$1();
            }
            case 11: {
                return ComposableSingletons$HomeScreenKt$4.lambda$791780008$lambda$2();
            }
            case 12: {
                return ComposableSingletons$HomeScreenKt$5.lambda$1582761043$lambda$0();
            }
            case 13: {
                return ComposableSingletons$HomeScreenKt$5.lambda$1582761043$lambda$1();
            }
            case 14: {
                return ComposableSingletons$HomeScreenKt$5.lambda$1582761043$lambda$2();
            }
            // Kinds 15 and 16 are the two lambdas of ComposableSingletons$MenuSheetKt$1.
            case 15: {
                return ComposableSingletons$MenuSheetKt$1.lambda$518153921$lambda$0();
            }
            case 16: {
                return ComposableSingletons$MenuSheetKt$1.lambda$518153921$lambda$1();
            }
            // Kinds 17 to 22 map to ComposableSingletons$MenuSheetKt$3 lambdas 0 to 5, so lambda
            // index = kind - 17; e.g. kind 20 calls lambda$3.
            case 17: {
                return ComposableSingletons$MenuSheetKt$3.lambda$2045439592$lambda$0();
            }
            case 18: {
                return ComposableSingletons$MenuSheetKt$3.lambda$2045439592$lambda$1();
            }
            case 19: {
                return ComposableSingletons$MenuSheetKt$3.lambda$2045439592$lambda$2();
            }
            case 20: {
                return ComposableSingletons$MenuSheetKt$3.lambda$2045439592$lambda$3();
            }
            case 21: {
                return ComposableSingletons$MenuSheetKt$3.lambda$2045439592$lambda$4();
            }
            case 22: {
                return ComposableSingletons$MenuSheetKt$3.lambda$2045439592$lambda$5();
            }
            // Kinds 23 to 27 and the default map to ComposableSingletons$MenuSheetKt$4 lambdas 0
            // to 5, with index = kind - 23.
            case 23: {
                return ComposableSingletons$MenuSheetKt$4.lambda$2132963871$lambda$0();
            }
            case 24: {
                return ComposableSingletons$MenuSheetKt$4.lambda$2132963871$lambda$1();
            }
            case 25: {
                return ComposableSingletons$MenuSheetKt$4.lambda$2132963871$lambda$2();
            }
            case 26: {
                return ComposableSingletons$MenuSheetKt$4.lambda$2132963871$lambda$3();
            }
            case 27: {
                return ComposableSingletons$MenuSheetKt$4.lambda$2132963871$lambda$4();
            }
            // Reached by 28 and by any unlisted value, including negatives and numbers above 28,
            // so an unexpected kind runs lambda$5 rather than throwing.
            default: {
                return ComposableSingletons$MenuSheetKt$4.lambda$2132963871$lambda$5();
            }
        }
    }
}
