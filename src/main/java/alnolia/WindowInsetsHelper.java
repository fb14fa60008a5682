/*
 * Static wrappers for building window insets and the objects that describe an inset animation.
 */
package alnolia;

import android.graphics.Insets;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;
import android.view.animation.Interpolator;

public abstract class WindowInsetsHelper {
    public static void setIgnoringVisibilityInsets(WindowInsets.Builder builder, int type, Insets insets) {
        // Records the insets these types would have when visible, even while they are hidden. type
        // is a bitmask of inset types, and the platform rejects the IME type here.
        builder.setInsetsIgnoringVisibility(type, insets);
    }

    public static WindowInsetsAnimation.Bounds createBounds(Insets lowerBound, Insets upperBound) {
        // The lower bound is the smallest insets and the upper bound the largest that the
        // animation reaches.
        return new WindowInsetsAnimation.Bounds(lowerBound, upperBound);
    }

    public static WindowInsetsAnimation createAnimation(int typeMask, Interpolator interpolator, long durationMillis) {
        // typeMask names the inset types being animated; durationMillis is the expected length of
        // the animation.
        return new WindowInsetsAnimation(typeMask, interpolator, durationMillis);
    }

    public static void noOp() {
        // No operation
    }

    public static void setInsets(WindowInsets.Builder builder, int type, Insets insets) {
        // Unlike the ignoring-visibility variant, these insets apply only while the types are
        // visible.
        builder.setInsets(type, insets);
    }

    public static void setVisibility(WindowInsets.Builder builder, int type, boolean visible) {
        // type is a bitmask, so one call can show or hide several types at once.
        builder.setVisible(type, visible);
    }
}
