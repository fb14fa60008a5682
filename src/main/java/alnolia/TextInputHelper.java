/*
 * Groups static wrappers for newer text and input method APIs: grapheme segment finding, cursor
 * anchor line bounds and stylus handwriting delegation.
 */
package alnolia;

import android.text.GraphemeClusterSegmentFinder;
import android.text.SegmentFinder;
import android.text.TextPaint;
import android.view.View;
import android.view.inputmethod.CursorAnchorInfo;
import android.view.inputmethod.InputMethodManager;

public abstract class TextInputHelper {
    public static GraphemeClusterSegmentFinder createGraphemeSegmentFinder(CharSequence charSequence, TextPaint textPaint) {
        // The paint is given to the finder together with the text.
        return new GraphemeClusterSegmentFinder(charSequence, textPaint);
    }

    public static SegmentFinder toSegmentFinder(Object segmentFinderWrapper) {
        // Any object that is not a SegmentFinder throws ClassCastException here.
        return (SegmentFinder) segmentFinderWrapper;
    }

    public static void noOp() {
        // No operation
    }

    public static void addVisibleLineBounds(CursorAnchorInfo.Builder builder, float start, float top, float end, float bottom) {
        // Each call appends one more visible line rectangle; start and end are its left and right
        // edges.
        builder.addVisibleLineBounds(start, top, end, bottom);
    }

    public static void acceptStylusHandwriting(InputMethodManager inputMethodManager, View view) {
        // Tells the input method that this view accepts a handwriting session started from a
        // delegator view.
        inputMethodManager.acceptStylusHandwritingDelegation(view);
    }
}
