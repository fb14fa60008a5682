/*
 * Stateless androidx.core Predicate that applies one of eleven IntentSanitizer.Builder checks, or
 * Predicate.e, to the tested value depending on kind.
 */
package alnolia;

import android.content.ClipData;
import android.content.ComponentName;
import android.net.Uri;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class IntentSanitizerFilter implements Predicate {
  public final int kind;

  public IntentSanitizerFilter(int kind) {
    this.kind = kind;
  }

  @Override // androidx.core.util.Predicate
  public final boolean test(Object obj) {
    // Argument types vary by kind: ComponentName for 0 and 7, Uri for 3 and 8, String for 2, 4, 5
    // and 6, ClipData for 9, while 1 and 10 accept any Object. Any kind outside 0 to 10 falls to
    // Predicate.e.
    switch (this.kind) {
      case 0:
        return IntentSanitizer.Builder.j((ComponentName) obj);
      case 1:
        return IntentSanitizer.Builder.i(obj);
      case 2:
        return IntentSanitizer.Builder.p((String) obj);
      case 3:
        return IntentSanitizer.Builder.l((Uri) obj);
      case 4:
        return IntentSanitizer.Builder.b((String) obj);
      case 5:
        return IntentSanitizer.Builder.k((String) obj);
      case 6:
        return IntentSanitizer.Builder.f((String) obj);
      case 7:
        return IntentSanitizer.Builder.a((ComponentName) obj);
      case 8:
        return IntentSanitizer.Builder.m((Uri) obj);
      case 9:
        return IntentSanitizer.Builder.q((ClipData) obj);
      case 10:
        return IntentSanitizer.Builder.o(obj);
      default:
        return Predicate.e(obj);
    }
  }
}
