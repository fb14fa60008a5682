/*
 * An androidx.core Predicate that holds one String and checks tested values against it. Kind
 * decides whether the tested value is a Uri, a String or a ComponentName, and which
 * IntentSanitizer.Builder check runs.
 */
package alnolia;

import android.content.ComponentName;
import android.net.Uri;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class IntentSanitizerPredicate implements Predicate {
  public final int kind;
  /**
   * The captured string used in every check; for kind 1 it must be non-null, because equals is
   * called on it.
   */
  public final String value;

  public IntentSanitizerPredicate(String str, int kind) {
    this.kind = kind;
    this.value = str;
  }

  @Override // androidx.core.util.Predicate
  public final boolean test(Object obj) {
    switch (this.kind) {
      case 0:
        String str = this.value;
        Uri uri = (Uri) obj;
        return IntentSanitizer.Builder.g(str, uri);
      case 1:
        // Direct equality check; a null argument yields false rather than throwing.
        return this.value.equals((String) obj);
      case 2:
        String str2 = this.value;
        ComponentName componentName = (ComponentName) obj;
        return IntentSanitizer.Builder.c(str2, componentName);
      case 3:
        String str3 = this.value;
        Uri uri2 = (Uri) obj;
        return IntentSanitizer.Builder.n(str3, uri2);
      case 4:
        String str4 = this.value;
        Uri uri3 = (Uri) obj;
        return IntentSanitizer.Builder.d(str4, uri3);
      // Any kind above 4, or below 0, treats the argument as a Uri for Builder.h.
      default:
        String str5 = this.value;
        Uri uri4 = (Uri) obj;
        return IntentSanitizer.Builder.h(str5, uri4);
    }
  }
}
