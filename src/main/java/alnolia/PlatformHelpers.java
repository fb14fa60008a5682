/*
 * Provides static wrappers around single Android and java.nio calls, giving callers one class for
 * color-space, notification-channel, canvas clipping and file-walking APIs. Most methods forward
 * their arguments unchanged; the two empty methods do nothing.
 */
package alnolia;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.graphics.Canvas;
import android.graphics.ColorSpace;
import android.graphics.RectF;

import java.nio.file.FileVisitor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

public abstract class PlatformHelpers {
  public static float maxValue(ColorSpace colorSpace) {
    return colorSpace.getMaxValue(0);
  }

  public static NotificationChannel fallbackChannel(NotificationManager notificationManager) {
    // Uses the same fixed channel id as createFallbackChannel, so it finds that channel once it
    // has been registered and returns null before then.
    return notificationManager.getNotificationChannel("fcm_fallback_notification_channel");
  }

  public static NotificationChannel createFallbackChannel(String str) {
    return new NotificationChannel("fcm_fallback_notification_channel", str, NotificationManager.IMPORTANCE_DEFAULT);
  }

  public static ColorSpace.Rgb.TransferParameters createTransferParameters(double a, double b, double c, double d, double e, double f, double g) {
    return new ColorSpace.Rgb.TransferParameters(a, b, c, d, e, f, g);
  }

  public static ColorSpace.Rgb createRgbSpace(String str, float[] primaries, float[] whitePoint, ColorSpace.Rgb.TransferParameters transferParameters) {
    return new ColorSpace.Rgb(str, primaries, whitePoint, transferParameters);
  }

  public static ColorSpace.Rgb createRgbSpaceWithTransfer(String str, float[] primaries, float[] whitePoint, androidx.compose.ui.graphics.a oetf, androidx.compose.ui.graphics.a eotf, float f, float f2) {
    return new ColorSpace.Rgb(str, primaries, whitePoint, oetf, eotf, f, f2);
  }

  public static void doNothing() {
  }

  public static void clipOutRect(Canvas canvas, RectF rectF) {
    canvas.clipOutRect(rectF);
  }

  public static void walkFileTree(Path path, Set set, FileVisitor fileVisitor) {
    try {
      // Depth 1 visits only path and its direct entries; any Throwable, checked IOException
      // included, is rethrown unchanged through rethrow.
      Files.walkFileTree(path, set, 1, fileVisitor);
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  public static void doNothingAgain() {
  }

  // Rethrows a checked exception without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
    // The cast to T is unchecked and erased, so the original throwable propagates as it is; the
    // RuntimeException return type only lets callers write throw rethrow(e).
    throw (T) th;
  }
}
