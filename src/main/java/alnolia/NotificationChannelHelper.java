/*
 * Small static wrappers for a notification channel, file deletion, a file system exception and a
 * StrictMode policy option.
 */
package alnolia;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.StrictMode;

import java.io.IOException;
import java.nio.file.FileSystemException;
import java.nio.file.Files;
import java.nio.file.Path;

//region SPT


public abstract class NotificationChannelHelper {
    public static void deleteFileIfExists(Path path) throws IOException {
        // Returns quietly when nothing exists at the path; the boolean reporting whether a file
        // was deleted is dropped.
        Files.deleteIfExists(path);
    }

    public static NotificationChannel getAvailabilityChannel(NotificationManager notificationManager) {
        // Returns null until a channel with this id has been registered; the id matches the one
        // createAvailabilityChannel uses.
        return notificationManager.getNotificationChannel("com.google.android.gms.availability");
    }

    public static NotificationChannel createAvailabilityChannel(String str) {
        // Importance 4 is NotificationManager.IMPORTANCE_HIGH; the channel takes effect only after
        // it is registered with a NotificationManager.
        return new NotificationChannel("com.google.android.gms.availability", str, 4);
    }

    public static FileSystemException createFileSystemException(String str) {
        return new FileSystemException(str);
    }

    public static void noOp() {}

    public static void enableUnbufferedIoDetection(StrictMode.ThreadPolicy.Builder builder) {
        builder.detectUnbufferedIo();
    }
}


//endregion
