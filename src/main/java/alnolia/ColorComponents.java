/*
 * Reads single components of a Color by index: 0 to 2 are red, green and blue and 3 is alpha,
 * which holds for colors in an RGB color space.
 */
package alnolia;

import android.graphics.Color;

public abstract class ColorComponents {

    public static float getRed(Color color) {
        return color.getComponent(0);
    }

    public static float getGreen(Color color) {
        return color.getComponent(1);
    }

    public static float getBlue(Color color) {
        return color.getComponent(2);
    }

    public static float getAlpha(Color color) {
        return color.getComponent(3);
    }
}
