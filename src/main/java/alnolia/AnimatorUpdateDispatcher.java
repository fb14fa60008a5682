/*
 * Routes each ValueAnimator frame to one of three static handlers, picked by the kind fixed at
 * construction. The owner and arg are stored untyped and are cast back only when a frame arrives,
 * so they must match the kind chosen.
 */
package alnolia;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.View;

import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorUpdateListener;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.internal.ExpandCollapseAnimationHelper;
import com.google.android.material.shape.MaterialShapeDrawable;

public final class AnimatorUpdateDispatcher implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final Object owner;
    public final Object arg;

    public AnimatorUpdateDispatcher(Object owner, Object arg, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.arg = arg;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // Kind 0 expects an AppBarLayout owner with a MaterialShapeDrawable arg, and kind 1 an
        // ExpandCollapseAnimationHelper with a Rect. Any other value takes the View branch, so a
        // wrong pairing shows up as a ClassCastException on the first frame, not when the object
        // is built.
        switch (this.kind) {
            case 0: {
                AppBarLayout.a((AppBarLayout) this.owner, (MaterialShapeDrawable) this.arg, animation);
                break;
            }
            case 1: {
                Rect rect = (Rect) this.arg;
                ExpandCollapseAnimationHelper.a((ExpandCollapseAnimationHelper) this.owner, rect, animation);
                break;
            }
            default: {
                View view = (View) this.arg;
                ViewPropertyAnimatorCompat.a((ViewPropertyAnimatorUpdateListener) this.owner, view, animation);
            }
        }
    }
}
