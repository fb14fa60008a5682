/*
 * Static setters that write fixed values into window layout parameters and into a BottomAppBar's
 * outline shadow colors.
 */
package alnolia;

import android.view.WindowManager;

import com.google.android.material.bottomappbar.BottomAppBar;

public abstract class WindowAndBottomBarHelper {
    public static void setShortEdgesCutoutMode(WindowManager.LayoutParams layoutParams) {
        // Writes the integer 1 straight into the public field; the other cutout helper writes 3,
        // so the two differ only in this constant.
        layoutParams.layoutInDisplayCutoutMode = 1;
    }

    public static void setAlwaysCutoutMode(WindowManager.LayoutParams layoutParams) {
        layoutParams.layoutInDisplayCutoutMode = 3;
    }

    public static void clearAmbientShadowColor(BottomAppBar bottomAppBar) {
        // Both shadow helpers pass color 0, which replaces any color set earlier.
        bottomAppBar.setOutlineAmbientShadowColor(0);
    }

    public static void clearSpotShadowColor(BottomAppBar bottomAppBar) {
        bottomAppBar.setOutlineSpotShadowColor(0);
    }
}
