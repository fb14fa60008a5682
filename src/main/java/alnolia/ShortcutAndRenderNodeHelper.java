/*
 * Static pass-through helpers with no state. Three set fields on a ShortcutInfo.Builder, four
 * create or adjust a RenderNode, and four register view properties with an inspector
 * PropertyMapper. Each one changes or reads only what the caller passes in.
 */
package alnolia;

import android.app.Person;
import android.content.LocusId;
import android.content.pm.ShortcutInfo;
import android.graphics.RenderNode;
import android.view.inspector.PropertyMapper;

public abstract class ShortcutAndRenderNodeHelper {
    public static void setShortcutLocusId(ShortcutInfo.Builder builder, LocusId locusId) {
        builder.setLocusId(locusId);
    }

    public static void setShortcutLongLived(ShortcutInfo.Builder builder, boolean z) {
        builder.setLongLived(z);
    }

    public static void setShortcutPersons(ShortcutInfo.Builder builder, Person[] personArr) {
        builder.setPersons(personArr);
    }

    public static RenderNode createComposeRenderNode() {
        // Every call builds a new node with the same fixed name "Compose"; no node is reused.
        return new RenderNode("Compose");
    }

    public static void offsetNodeLeftAndRight(RenderNode renderNode, int i) {
        renderNode.offsetLeftAndRight(i);
    }

    public static void offsetNodeTopAndBottom(RenderNode renderNode, int i) {
        renderNode.offsetTopAndBottom(i);
    }

    public static void enableCompositingLayer(RenderNode renderNode) {
        // The enable and disable helpers differ only in the boolean; both pass null as the paint.
        renderNode.setUseCompositingLayer(true, null);
    }

    public static void disableCompositingLayer(RenderNode renderNode) {
        renderNode.setUseCompositingLayer(false, null);
    }

    /**
     * mapIconifiedByDefault and mapQueryHint take the attribute id from the caller, while
     * mapMaxWidth and mapImeOptions fix it to the platform android.R.attr ids. Each returns the id
     * the mapper gives back.
     */
    public static int mapIconifiedByDefault(PropertyMapper propertyMapper, int i) {
        return propertyMapper.mapBoolean("iconifiedByDefault", i);
    }

    public static int mapMaxWidth(PropertyMapper propertyMapper) {
        return propertyMapper.mapInt("maxWidth", android.R.attr.maxWidth);
    }

    public static int mapQueryHint(PropertyMapper propertyMapper, int i) {
        return propertyMapper.mapObject("queryHint", i);
    }

    public static int mapImeOptions(PropertyMapper propertyMapper) {
        return propertyMapper.mapInt("imeOptions", android.R.attr.imeOptions);
    }
}
