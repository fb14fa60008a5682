/*
 * One class serves two unrelated callbacks, and each reads the owner field as a different type.
 * measure() treats it as a TextLinkScope, while onApplyWindowInsets() treats it as
 * ViewGroup.MarginLayoutParams. An instance works only through the interface that matches its
 * owner; calling the other method throws ClassCastException.
 */
package alnolia;

import android.view.View;
import android.view.ViewGroup;

import androidx.compose.foundation.text.TextLinkScope;
import androidx.compose.foundation.text.TextRangeLayoutMeasureResult;
import androidx.compose.foundation.text.TextRangeLayoutMeasureScope;
import androidx.compose.foundation.text.TextRangeScopeMeasurePolicy;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.search.SearchView;

//region SPT


public final class InsetsAndRangeMeasurer implements OnApplyWindowInsetsListener, TextRangeScopeMeasurePolicy {
    public final int endInset;
    public final int startInset;
    public final Object owner;

    /**
     * Owner comes first, then the two ints, which both callbacks pass on in start, end order.
     */
    public InsetsAndRangeMeasurer(Object owner, int startInset, int endInset) {
        this.owner = owner;
        this.startInset = startInset;
        this.endInset = endInset;
    }

    @Override
    public TextRangeLayoutMeasureResult measure(TextRangeLayoutMeasureScope textRangeLayoutMeasureScope) {
        return TextLinkScope.a((TextLinkScope) owner, startInset, endInset, textRangeLayoutMeasureScope);
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        return SearchView.b((ViewGroup.MarginLayoutParams) owner, startInset, endInset, view, windowInsetsCompat);
    }
}


//endregion
