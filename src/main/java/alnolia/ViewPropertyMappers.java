/*
 * Wrappers for the view inspection API. They register tint and auto-size property names with a
 * PropertyMapper, create the uninitialized-map exception and turn off force dark on a view.
 */
package alnolia;

import android.view.View;
import android.view.inspector.InspectionCompanion;
import android.view.inspector.PropertyMapper;

public abstract class ViewPropertyMappers {
  public static int mapBackgroundTint(PropertyMapper propertyMapper, int i) {
    // The int argument is the attribute id; the returned int is the property id used later when
    // reading the property's value.
    return propertyMapper.mapObject("backgroundTint", i);
  }

  /**
   * Inspection companions throw this when asked to read properties before their property map has
   * been set up.
   */
  public static InspectionCompanion.UninitializedPropertyMapException createUninitializedException() {
    return new InspectionCompanion.UninitializedPropertyMapException();
  }

  public static void disableForceDark(View view) {
    view.setForceDarkAllowed(false);
  }

  public static int mapBackgroundTintMode(PropertyMapper propertyMapper, int i) {
    return propertyMapper.mapObject("backgroundTintMode", i);
  }

  public static int mapDrawableTint(PropertyMapper propertyMapper, int i) {
    return propertyMapper.mapObject("drawableTint", i);
  }

  public static int mapDrawableTintMode(PropertyMapper propertyMapper, int i) {
    return propertyMapper.mapObject("drawableTintMode", i);
  }

  public static int mapAutoSizeMaxTextSize(PropertyMapper propertyMapper, int i) {
    // The auto-size text sizes are mapped with mapInt, while the tints and tint modes above are
    // mapped as objects.
    return propertyMapper.mapInt("autoSizeMaxTextSize", i);
  }

  public static int mapAutoSizeMinTextSize(PropertyMapper propertyMapper, int i) {
    return propertyMapper.mapInt("autoSizeMinTextSize", i);
  }
}
