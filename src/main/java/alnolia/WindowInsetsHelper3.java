/*
 * Static wrappers around the platform WindowInsetsController and WindowInsetsAnimationController,
 * each making one fixed call. The appearance helpers all use setSystemBarsAppearance(appearance,
 * mask), which changes only the bits named in the mask. Setting or clearing the light status or
 * navigation bar flag therefore leaves every other appearance bit as it was.
 */
package alnolia;

import android.graphics.Insets;
import android.os.CancellationSignal;
import android.view.WindowInsetsAnimationControlListener;
import android.view.WindowInsetsAnimationController;
import android.view.WindowInsetsController;

//region SPT


public abstract class WindowInsetsHelper3 {
    /**
     * Applies the given insets fully opaque (alpha 1) with an animation progress fraction of 0.
     */
    public static void applyInsetsAlpha(WindowInsetsAnimationController controller, Insets insets) {
        controller.setInsetsAndAlpha(insets, 1.0f, 0.0f);
    }

    public static WindowInsetsAnimationControlListener asControlListener(Object obj) {
        // Unchecked cast; an object that does not implement the listener interface throws
        // ClassCastException.
        return (WindowInsetsAnimationControlListener) obj;
    }

    public static void clearAllAppearance(WindowInsetsController windowInsetsController) {
        windowInsetsController.setSystemBarsAppearance(0, 0);
    }

    public static void clearLightNavigationBars(WindowInsetsController windowInsetsController) {
        windowInsetsController.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
    }

    public static void clearLightStatusBars(WindowInsetsController windowInsetsController) {
        windowInsetsController.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }

    public static void controlInsetsAnimation(WindowInsetsController windowInsetsController, int i, CancellationSignal cancellationSignal, WindowInsetsAnimationControlListener windowInsetsAnimationControlListener) {
        // A duration of -1 with a null interpolator means the animation has no preset duration, so
        // the listener drives it through the controller it receives. The cancellation signal lets
        // the caller withdraw the request.
        windowInsetsController.controlWindowInsetsAnimation(i, -1L, null, cancellationSignal, windowInsetsAnimationControlListener);
    }

    public static void setLightNavigationBars(WindowInsetsController windowInsetsController) {
        windowInsetsController.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
    }

    public static void setLightStatusBars(WindowInsetsController windowInsetsController) {
        windowInsetsController.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }
}


//endregion
