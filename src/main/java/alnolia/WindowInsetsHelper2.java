/*
 * Static helpers that each make a single platform call. They map named properties for the view
 * inspector, build or edit WindowInsets, configure a VpnService.Builder and save ViewPager2 style
 * attributes. None of them checks the running API level, so the caller must do that before
 * calling. The class is abstract and has only static methods, so it is never instantiated.
 */
package alnolia;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Insets;
import android.net.ProxyInfo;
import android.net.VpnService;
import android.util.AttributeSet;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import android.view.inspector.PropertyMapper;

import androidx.viewpager2.widget.ViewPager2;

public abstract class WindowInsetsHelper2 {
    /**
     * The returned id is what the matching PropertyReader call needs later to report this
     * property's value.
     */
    public static int mapNavigationContentDescription(PropertyMapper propertyMapper, int attributeId) {
        return propertyMapper.mapObject("navigationContentDescription", attributeId);
    }

    public static int mapNavigationIcon(PropertyMapper propertyMapper, int attributeId) {
        return propertyMapper.mapObject("navigationIcon", attributeId);
    }

    /**
     * popupTheme is mapped as a resource id rather than an object, so the inspector reports it as
     * a resource reference.
     */
    public static int mapPopupThemeResourceId(PropertyMapper propertyMapper, int attributeId) {
        return propertyMapper.mapResourceId("popupTheme", attributeId);
    }

    public static int mapSubtitle(PropertyMapper propertyMapper, int attributeId) {
        return propertyMapper.mapObject("subtitle", attributeId);
    }

    public static int mapTitle(PropertyMapper propertyMapper, int attributeId) {
        return propertyMapper.mapObject("title", attributeId);
    }

    /**
     * titleMarginBottom is the only property here mapped as a plain int.
     */
    public static int mapTitleMarginBottom(PropertyMapper propertyMapper, int attributeId) {
        return propertyMapper.mapInt("titleMarginBottom", attributeId);
    }

    public static int mapMenu(PropertyMapper propertyMapper, int attributeId) {
        return propertyMapper.mapObject("menu", attributeId);
    }

    public static void setTappableElementInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setTappableElementInsets(insets);
    }

    /**
     * Starts from empty insets, unlike copyWindowInsetsBuilder, which begins from the values of an
     * existing WindowInsets.
     */
    public static WindowInsets.Builder newWindowInsetsBuilder() {
        return new WindowInsets.Builder();
    }

    public static WindowInsets.Builder copyWindowInsetsBuilder(WindowInsets insets) {
        return new WindowInsets.Builder(insets);
    }

    /**
     * Marks the VPN network being built as unmetered, changing the builder in place.
     */
    public static void setUnmetered(VpnService.Builder builder) {
        builder.setMetered(false);
    }

    /**
     * Sets the given proxy on the VPN being built, changing the builder in place.
     */
    public static void setHttpProxy(VpnService.Builder builder, ProxyInfo proxyInfo) {
        builder.setHttpProxy(proxyInfo);
    }

    public static void setSystemWindowInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemWindowInsets(insets);
    }

    public static void setDisplayCutout(WindowInsets.Builder builder, DisplayCutout cutout) {
        builder.setDisplayCutout(cutout);
    }

    public static void saveAttributeData(ViewPager2 pager, Context context, int[] attrs, AttributeSet attributeSet, TypedArray typedArray) {
        // Passes zero for both the default style attribute and the default style resource, so only
        // the given attribute set and typed array are recorded.
        pager.saveAttributeDataForStyleable(context, attrs, attributeSet, typedArray, 0, 0);
    }

    public static void setStableInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setStableInsets(insets);
    }

    public static void setSystemGestureInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemGestureInsets(insets);
    }

    public static void setMandatorySystemGestureInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setMandatorySystemGestureInsets(insets);
    }
}
