/*
 * Reads the lowest allowed value of component 0 of an Android ColorSpace.
 */
package alnolia;

import android.graphics.ColorSpace;

public abstract class ColorSpaceHelpers {
  public static float minValue(ColorSpace colorSpace) {
    return colorSpace.getMinValue(0);
  }
}
