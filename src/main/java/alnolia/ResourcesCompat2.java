/*
 * Static wrappers over newer platform calls: creating an empty ResourcesLoader, loading a
 * ResourcesProvider from a table file descriptor, reading an SDK extension version, creating a
 * memory-backed file and listing past process exit reasons.
 */
package alnolia;

import android.app.ActivityManager;
import android.content.res.loader.ResourcesLoader;
import android.content.res.loader.ResourcesProvider;
import android.os.ParcelFileDescriptor;
import android.os.ext.SdkExtensions;
import android.system.ErrnoException;
import android.system.Os;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.List;

public abstract class ResourcesCompat2 {

    public static ResourcesLoader createResourcesLoader() {
        return new ResourcesLoader();
    }

    public static ResourcesProvider loadResourcesProvider(final ParcelFileDescriptor parcelFileDescriptor) throws IOException {
        // The second argument is passed as null; an IOException from loading reaches the caller.
        return ResourcesProvider.loadFromTable(parcelFileDescriptor, null);
    }

    public static int getSdkExtensionVersion30() {
        return SdkExtensions.getExtensionVersion(30);
    }

    public static FileDescriptor createTempArscDescriptor() throws ErrnoException {
        // Creates an anonymous memory-backed file with flags 0; an ErrnoException from the system
        // call is rethrown to the caller.
        return Os.memfd_create("temp.arsc", 0);
    }

    // Intentionally empty.
    public static void doNothing() {}

    public static List getHistoricalExitReasons(final ActivityManager activityManager) {
        // Passes a null package name and 0 for both the pid and the maximum count.
        return activityManager.getHistoricalProcessExitReasons((String)null, 0, 0);
    }
}
