/*
 * Forwards each frame of a ValueAnimator, together with a captured container view, to one of two
 * Material helpers chosen by kind. Kind 0 needs a DrawerLayout container and any other kind needs
 * a ClippableRoundedCornerLayout. A mismatch throws ClassCastException on the first frame.
 */
package alnolia;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.internal.ClippableRoundedCornerLayout;
import com.google.android.material.motion.MaterialMainContainerBackHelper;
import com.google.android.material.navigation.DrawerLayoutUtils;

//region SPT


public final class AnimatorUpdateDispatcher2 implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final ViewGroup container;

    public AnimatorUpdateDispatcher2(ViewGroup container, int kind) {
        this.kind = kind;
        this.container = container;
    }

    @Override public final void onAnimationUpdate(ValueAnimator animation) {
        switch (kind) {
            case 0:
                DrawerLayoutUtils.a((DrawerLayout) container, animation);
                return;
            default:
                MaterialMainContainerBackHelper.a((ClippableRoundedCornerLayout) container, animation);
        }
    }
}


//endregion
