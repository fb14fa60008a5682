/*
 * Static wrappers that create a bitmap with an explicit color space, set a Configuration's color
 * mode and mark a view for autofill.
 */
package alnolia;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.ColorSpace;
import android.util.DisplayMetrics;
import android.view.View;

public abstract class ViewBitmapHelper {
    public static Bitmap createBitmap(final int n, final int n2, final Bitmap.Config config, final boolean b, final ColorSpace colorSpace) {
        // The cast on null selects the overload whose first parameter is DisplayMetrics; n and n2
        // fill the width and height slots.
        return Bitmap.createBitmap((DisplayMetrics)null, n, n2, config, b, colorSpace);
    }

    public static void setColorMode(final Configuration configuration, final int colorMode) {
        configuration.colorMode = colorMode;
    }

    public static void enableImportantForAutofill(final View view) {
        view.setImportantForAutofill(1);
    }
}
