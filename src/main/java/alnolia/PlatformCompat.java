/*
 * Gathers thin static wrappers around platform and java.nio calls. They cover POSIX permission
 * sets, turning off a notification channel's lights, paint font variations, temporary files and
 * directories, and Typeface builders from assets, files or descriptors. Each wrapper passes its
 * arguments through unchanged and returns the callee's result.
 */
package alnolia;

import android.app.NotificationChannel;
import android.content.res.AssetManager;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileAttribute;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Set;

public abstract class PlatformCompat {
    public static void touch(){
    }

    public static Set ownerReadWritePermissions() {
        // Owner may read and write, group and others get nothing; the nine characters are read,
        // write and execute for owner, then group, then others.
        return PosixFilePermissions.fromString("rw-------");
    }

    public static void disableLights(NotificationChannel channel){
        channel.enableLights(false);
    }

    public static void setFontVariation(Paint paint, String fontVariationSettings) {
        paint.setFontVariationSettings(fontVariationSettings);
    }

    /**
     * With a null suffix, Files.createTempFile appends ".tmp" to the generated name.
     */
    public static Path createTempFileIn(Path tempDir, String prefix,
                                 FileAttribute[] attrs) throws IOException {
        return Files.createTempFile(tempDir, prefix, null, attrs);
    }

    public static Typeface.Builder newAssetTypefaceBuilder(AssetManager am, String path) {
        return new Typeface.Builder(am, path);
    }

    public static Typeface.Builder newFileTypefaceBuilder(File file) {
        return new Typeface.Builder(file);
    }

    public static Typeface.Builder newDescriptorTypefaceBuilder(FileDescriptor fd) {
        return new Typeface.Builder(fd);
    }

    /**
     * Same as the file permission set but adds execute for the owner, which a directory needs
     * before it can be entered.
     */
    public static Set ownerOnlyDirPermissions() {
        return PosixFilePermissions.fromString("rwx------");
    }

    public static Path createTempDirectoryIn(Path tempDir, FileAttribute[] attrs)
            throws IOException {
        // With a null prefix, Files.createTempDirectory builds the name from generated characters
        // only; the attributes are applied when the directory is created.
        return Files.createTempDirectory(tempDir, null, attrs);
    }
}
