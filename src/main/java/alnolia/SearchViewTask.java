/*
 * Runnable bound to one SearchView that, on each run, performs one of four actions picked by kind.
 * Kinds 0 and 1 call the static helpers d and e, kind 2 calls show(), and any other value calls
 * requestFocusAndShowKeyboardIfNeeded().
 */
package alnolia;

import com.google.android.material.search.SearchView;

//region SPT


/** Runnable that dispatches on {@code kind} to the matching SearchView action. */
public final class SearchViewTask implements Runnable {
    public final int kind;
    public final SearchView view;

    public SearchViewTask(SearchView searchView, int kind) {
        this.kind = kind;
        this.view = searchView;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                SearchView.d(view);
                return;
            case 1:
                SearchView.e(view);
                return;
            case 2:
                view.show();
                return;
            default:
                view.requestFocusAndShowKeyboardIfNeeded();
        }
    }
}


//endregion
