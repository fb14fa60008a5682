/*
 * One class serves as both an activity result callback and a double-to-double color function, and
 * each routes by kind to a static helper with the captured Function1. The two entry points read
 * kind differently. onActivityResult separates 0 from any other value, while invoke handles 2, 3
 * and 4 and sends everything else, including 0 and 1, to Rgb.c.
 */
package alnolia;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultCallerKt;
import androidx.compose.ui.graphics.colorspace.DoubleFunction;
import androidx.compose.ui.graphics.colorspace.Rgb;

import kotlin.jvm.functions.Function1;

//region SPT


public final class CallbackDispatcher2
        implements ActivityResultCallback, DoubleFunction {
    public final int kind;
    public final Function1 function;

    public CallbackDispatcher2(Function1 function, int kind) {
        this.kind = kind;
        this.function = function;
    }

    @Override public double invoke(double d) {
        switch (kind) {
            case 2:
                return Rgb.f(function, d);
            case 3:
                return Rgb.k(function, d);
            case 4:
                return Rgb.m(function, d);
            default:
                return Rgb.c(function, d);
        }
    }

    @Override public void onActivityResult(Object object) {
        switch (kind) {
            case 0:
                ActivityResultCallerKt.a(function, object);
                return;
            default:
                ActivityResultCallerKt.b(function, object);
        }
    }
}


//endregion
