/*
 * Captures a List in a one-argument Kotlin function. Kind 0 forwards the list and the argument to
 * a sequence minus helper, while other kinds build event items from the list inside a
 * LazyListScope.
 */
package alnolia;

import androidx.compose.foundation.lazy.LazyListScope;

import com.evreno.vpn.feature.quality.ServerHealthLogScreenKt;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.SequencesKt___SequencesKt$minus$4;

public final class ListFunction implements Function1 {
  public final int kind;
  public final List list;

  public ListFunction(List list, int kind) {
    this.kind = kind;
    this.list = list;
  }

  @Override // kotlin.jvm.functions.Function1
  public final Object invoke(Object obj) {
    // Non-zero kinds cast the argument to LazyListScope, so any other argument type throws
    // ClassCastException.
    switch (this.kind) {
      case 0:
        return SequencesKt___SequencesKt$minus$4.a(this.list, obj);
      default:
        return ServerHealthLogScreenKt.buildEventItems(this.list, (LazyListScope) obj);
    }
  }
}
