/*
 * Static wrappers for RenderNode setup, text cursor lookup and the window's status bar contrast
 * flag, each forwarding to one platform call with some arguments fixed. The node setters each
 * change one property of a RenderNode, such as one made by createEdgeEffectNode.
 */
package alnolia;

import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.RenderNode;
import android.text.TextPaint;
import android.view.Window;

//region SPT


public abstract class RenderNodeHelper {
    public static RenderNode createEdgeEffectNode() {
        // The string only names the node for debugging.
        return new RenderNode("AndroidEdgeEffectOverscrollEffect");
    }

    public static void disableStatusBarContrast(Window window) {
        window.setStatusBarContrastEnforced(false);
    }

    public static void enableOverlappingRendering(RenderNode renderNode) {
        renderNode.setHasOverlappingRendering(true);
    }

    public static int getTextRunCursorAfter(TextPaint textPaint, CharSequence charSequence, int i, int i2) {
        // Searches within context 0..i, left to right, with cursor option 0 (Paint.CURSOR_AFTER)
        // to find the valid cursor position after offset i2.
        return textPaint.getTextRunCursor(charSequence, 0, i, false, i2, 0);
    }

    public static int getTextRunCursorBefore(TextPaint textPaint, CharSequence charSequence, int i, int i2) {
        // Same lookup with option 2 (Paint.CURSOR_BEFORE), which gives the position before offset
        // i2.
        return textPaint.getTextRunCursor(charSequence, 0, i, false, i2, 2);
    }

    public static void setNodeAlpha(RenderNode renderNode, float f) {
        renderNode.setAlpha(f);
    }

    public static void setNodeClipToBounds(RenderNode renderNode, boolean z) {
        renderNode.setClipToBounds(z);
    }

    public static void setNodeClipToOutline(RenderNode renderNode, boolean z) {
        renderNode.setClipToOutline(z);
    }

    public static void setNodeCompositingLayer(RenderNode renderNode, Paint paint) {
        // Forces the node into an offscreen layer; the paint's alpha, blend mode and color filter
        // apply when that layer is composited.
        renderNode.setUseCompositingLayer(true, paint);
    }

    public static void setNodeOutline(RenderNode renderNode, Outline outline) {
        renderNode.setOutline(outline);
    }

    public static void setNodePosition(RenderNode renderNode, int i, int i2) {
        // The top-left corner is fixed at 0,0, so i and i2 act as width and height; for example,
        // 300 and 120 give bounds (0,0)-(300,120).
        renderNode.setPosition(0, 0, i, i2);
    }

    public static void setNodeScaleX(RenderNode renderNode, float f) {
        renderNode.setScaleX(f);
    }

    public static void setNodeScaleY(RenderNode renderNode, float f) {
        renderNode.setScaleY(f);
    }
}


//endregion
