/*
 * Forwards touch events to a DragStartHelper when kind is 0, or otherwise to SearchView.c with a
 * SearchView target. It returns the handler's boolean as the consumed flag.
 */
package alnolia;

import com.google.android.material.search.SearchView;

public final class TouchListenerAdapter implements android.view.View.OnTouchListener {
    public final int kind;
    public final Object target;

    /**
     * pickerAdapter is stored as target and pickerCount as kind.
     */
    public TouchListenerAdapter(Object pickerAdapter, int pickerCount) {
        this.kind = pickerCount;
        this.target = pickerAdapter;
    }

    @Override
    public final boolean onTouch(android.view.View view, android.view.MotionEvent event) {
        switch (this.kind) {
            case 0:
                return ((androidx.core.view.DragStartHelper) this.target).onTouch(view, event);
            default:
                return SearchView.c((com.google.android.material.search.SearchView) this.target, view, event);
        }
    }
}
