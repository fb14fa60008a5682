/*
 * Adapts a two-argument Kotlin function to the platform's text inclusion test, letting a layout
 * ask whether a segment's box counts as inside an area.
 */
package alnolia;

import android.graphics.RectF;
import android.text.Layout;

import androidx.compose.ui.text.android.AndroidLayoutApi34;

import kotlin.jvm.functions.Function2;

public final class InclusionStrategy implements Layout.TextInclusionStrategy {
    public final Function2 callback;

    public InclusionStrategy(Function2 callback) {
        this.callback = callback;
    }

    @Override
    public final boolean isSegmentInside(RectF rectA, RectF rectB) {
        // The segment bounds come first and the area second, in the order the platform passes
        // them.
        return AndroidLayoutApi34.a(callback, rectA, rectB);
    }
}
