/*
 * Touch listener that hands every event to SearchView.i and returns that result as whether the
 * touch was consumed.
 */
package alnolia;

import android.view.MotionEvent;
import android.view.View;

import com.google.android.material.search.SearchView;

public final class SearchViewTouchListener implements View.OnTouchListener {
    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return SearchView.i(view, motionEvent);
    }
}
