/*
 * Static wrappers for creating and filling in a launcher shortcut builder and for setting the
 * content MIME types an editor accepts. A caller creates the builder with createShortcutBuilder,
 * then applies fields through the other methods.
 */
package alnolia;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.graphics.drawable.Icon;
import android.os.PersistableBundle;
import android.view.inputmethod.EditorInfo;

import java.util.Set;

public abstract class ShortcutBuilderHelper {
    public static void applyDisabledMessage(ShortcutInfo.Builder builder, CharSequence disabledMessage) {
        // This message is shown when the user taps the shortcut after it has been disabled.
        builder.setDisabledMessage(disabledMessage);
    }

    public static ShortcutInfo.Builder createShortcutBuilder(Context context, String id) {
        // The id identifies the shortcut within the app, so publishing another shortcut with the
        // same id replaces the first.
        return new ShortcutInfo.Builder(context, id);
    }

    public static void noOp() {
        // No operation
    }

    public static void applyRank(ShortcutInfo.Builder builder, int rank) {
        // Rank orders shortcuts within the same target activity, with lower values first.
        builder.setRank(rank);
    }

    public static void applyActivity(ShortcutInfo.Builder builder, ComponentName activity) {
        builder.setActivity(activity);
    }

    public static void applyIcon(ShortcutInfo.Builder builder, Icon icon) {
        builder.setIcon(icon);
    }

    public static void applyExtras(ShortcutInfo.Builder builder, PersistableBundle extras) {
        // Extras may hold only the value types a PersistableBundle accepts.
        builder.setExtras(extras);
    }

    public static void applyLongLabel(ShortcutInfo.Builder builder, CharSequence longLabel) {
        builder.setLongLabel(longLabel);
    }

    public static void applyCategories(ShortcutInfo.Builder builder, Set categories) {
        builder.setCategories(categories);
    }

    public static void applyContentMimeTypes(EditorInfo editorInfo, String[] contentMimeTypes) {
        // The array is assigned by reference, so later changes to it show through editorInfo.
        editorInfo.contentMimeTypes = contentMimeTypes;
    }
}
