/*
 * A DoubleFunction bound to one TransferParameters set. It passes each double, with those
 * parameters, to one of four static Rgb functions chosen by kind and returns the result.
 */
package alnolia;

import androidx.compose.ui.graphics.colorspace.DoubleFunction;
import androidx.compose.ui.graphics.colorspace.Rgb;
import androidx.compose.ui.graphics.colorspace.TransferParameters;

public final class TransferParamsFunction implements DoubleFunction {
    public final int kind;
    public final TransferParameters parameters;

    public TransferParamsFunction( final TransferParameters parameters, final int kind) {
        this.kind = kind;
        this.parameters = parameters;
    }

    @Override
    public final double invoke( final double n) {
        // Kinds 0, 1 and 2 call g, e and d; any other value, such as 3 or -1, calls i.
        switch (this.kind) {
            default:
                return Rgb.i(this.parameters, n);
            case 2:
                return Rgb.d(this.parameters, n);
            case 1:
                return Rgb.e(this.parameters, n);
            case 0:
                return Rgb.g(this.parameters, n);
        }
    }
}
