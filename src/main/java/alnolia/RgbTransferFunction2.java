package alnolia;

import androidx.compose.ui.graphics.colorspace.DoubleFunction;
import androidx.compose.ui.graphics.colorspace.Rgb;

public final class RgbTransferFunction2 implements DoubleFunction {
    public final int mode;
    public final double value;

    public RgbTransferFunction2(double d, int i) {
        this.mode = i;
        this.value = d;
    }

    public final double invoke(double d) {
        switch (this.mode) {
            case 0:
                return Rgb.l(this.value, d);
            default:
                return Rgb.j(this.value, d);
        }
    }
}
