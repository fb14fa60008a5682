/*
 * Implements the Compose text SelectionAdjustment by delegating to one of five static adjustments
 * on SelectionAdjustment.Companion. The kind fixed at construction picks which one applies to
 * every layout passed in.
 */
package alnolia;

import androidx.compose.foundation.text.selection.Selection;
import androidx.compose.foundation.text.selection.SelectionAdjustment;
import androidx.compose.foundation.text.selection.SelectionLayout;

public final class SelectionAdjustmentSelector implements SelectionAdjustment {
  public final int kind;

  public SelectionAdjustmentSelector(int kind) {
    this.kind = kind;
  }

  @Override // androidx.compose.foundation.text.selection.SelectionAdjustment
  public final Selection adjust(SelectionLayout selectionLayout) {
    // Kinds 0 to 3 map to d, e, a and b in that order; every other kind, not only 4, uses c.
    switch (this.kind) {
      case 0:
        return SelectionAdjustment.Companion.d(selectionLayout);
      case 1:
        return SelectionAdjustment.Companion.e(selectionLayout);
      case 2:
        return SelectionAdjustment.Companion.a(selectionLayout);
      case 3:
        return SelectionAdjustment.Companion.b(selectionLayout);
      default:
        return SelectionAdjustment.Companion.c(selectionLayout);
    }
  }
}
