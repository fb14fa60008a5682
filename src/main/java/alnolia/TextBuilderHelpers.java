/*
 * Static one-line wrappers for platform builder setters covering precomputed text parameters, job
 * scheduling constraints, static layout line spacing and view accessibility headings.
 */
package alnolia;

import android.app.job.JobInfo;
import android.net.NetworkRequest;
import android.text.PrecomputedText;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

public abstract class TextBuilderHelpers {
  public static PrecomputedText.Params.Builder createParamsBuilder(TextPaint textPaint) {
    return new PrecomputedText.Params.Builder(textPaint);
  }

  public static void markImportantWhileForeground(JobInfo.Builder builder) {
    // Always passes true; nothing here ever clears the flag.
    builder.setImportantWhileForeground(true);
  }

  public static void requireNetwork(JobInfo.Builder builder, NetworkRequest networkRequest) {
    builder.setRequiredNetwork(networkRequest);
  }

  /**
   * z is forwarded unchanged, so false turns fallback line spacing off.
   */
  public static void useFallbackLineSpacing(StaticLayout.Builder builder, boolean z) {
    builder.setUseLineSpacingFromFallbacks(z);
  }

  public static void markAccessibilityHeading(View view) {
    view.setAccessibilityHeading(true);
  }
}
