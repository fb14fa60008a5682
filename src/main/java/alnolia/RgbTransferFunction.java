/*
 * A DoubleFunction bound to one Rgb color space. It forwards each double to Rgb.b when kind is 0
 * and to Rgb.a for any other kind, returning the result unchanged.
 */
package alnolia;

import androidx.compose.ui.graphics.colorspace.DoubleFunction;
import androidx.compose.ui.graphics.colorspace.Rgb;

public final class RgbTransferFunction implements DoubleFunction {
    public final int kind;
    public final Rgb rgb;

    public RgbTransferFunction( final Rgb rgb, final int kind) {
        this.kind = kind;
        this.rgb = rgb;
    }

    @Override
    public final double invoke( final double n) {
        switch (this.kind) {
            default:
                return Rgb.a(this.rgb, n);
            case 0:
                return Rgb.b(this.rgb, n);
        }
    }
}
