/*
 * Predicate over android.util.Pair values that holds an EmbeddingAdapter and a set and, by kind,
 * forwards each pair to adapter helper a or d.
 */
package alnolia;

import android.util.Pair;

import androidx.window.embedding.EmbeddingAdapter;

import java.util.Set;
import java.util.function.Predicate;

public final class EmbeddingPairPredicate implements Predicate {
  public final int kind;
  public final EmbeddingAdapter adapter;
  public final Set set;

  public EmbeddingPairPredicate(EmbeddingAdapter embeddingAdapter, Set set, int kind) {
    this.kind = kind;
    this.adapter = embeddingAdapter;
    this.set = set;
  }

  @Override // java.util.function.Predicate
  public final boolean test(Object obj) {
    // Only kind 0 uses EmbeddingAdapter.a; all other kinds use d. Elements that are not Pair
    // instances throw ClassCastException.
    switch (this.kind) {
      case 0:
        EmbeddingAdapter embeddingAdapter = this.adapter;
        Set set = this.set;
        return EmbeddingAdapter.a(embeddingAdapter, set, (Pair) obj);
      default:
        EmbeddingAdapter embeddingAdapter2 = this.adapter;
        Set set2 = this.set;
        return EmbeddingAdapter.d(embeddingAdapter2, set2, (Pair) obj);
    }
  }
}
