/*
 * Turns a set and a kind into a java.util.function Predicate for window-embedding checks. Kind 0
 * tests Intents and any other kind tests Activities, both through EmbeddingAdapter helpers.
 */
package alnolia;

import android.app.Activity;
import android.content.Intent;

import androidx.window.embedding.EmbeddingAdapter;

import java.util.Set;
import java.util.function.Predicate;

public final class EmbeddingSetPredicate implements Predicate {
  public final int kind;
  public final Set set;

  public EmbeddingSetPredicate(Set set, int kind) {
    this.kind = kind;
    this.set = set;
  }

  @Override // java.util.function.Predicate
  public final boolean test(Object obj) {
    // The cast follows kind, so passing an Activity to a kind 0 predicate throws
    // ClassCastException.
    switch (this.kind) {
      case 0:
        return EmbeddingAdapter.c(this.set, (Intent) obj);
      default:
        return EmbeddingAdapter.b(this.set, (Activity) obj);
    }
  }
}
