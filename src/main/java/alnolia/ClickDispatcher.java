/*
 * Holds a target and a kind, and on each click forwards the target and the clicked view to one
 * handler. Kinds 0, 1 and 2 each call a different SearchView method and need a SearchView target.
 * Any other kind calls the MaterialDatePicker handler and needs a MaterialDatePicker.
 */
package alnolia;

import android.view.View;

import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.search.SearchView;

//region SPT


/** Click listener that dispatches on {@code kind} to the SearchView or MaterialDatePicker handler. */
public final class ClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ClickDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                SearchView.j((SearchView) target, view);
                return;
            case 1:
                SearchView.f((SearchView) target, view);
                return;
            case 2:
                SearchView.a((SearchView) target, view);
                return;
            default:
                MaterialDatePicker.a((MaterialDatePicker) target, view);
        }
    }
}


//endregion
