/*
 * Supplies a Compose Recomposer for a window's root view by passing the view to
 * WindowRecomposerFactory.Companion.a and returning its result.
 */
package alnolia;

import android.view.View;

import androidx.compose.runtime.Recomposer;
import androidx.compose.ui.platform.WindowRecomposerFactory;

//region SPT


public final class ComposeRecomposerFactory implements WindowRecomposerFactory {
    @Override public final Recomposer createRecomposer(View view) {
        return WindowRecomposerFactory.Companion.a(view);
    }
}


//endregion
