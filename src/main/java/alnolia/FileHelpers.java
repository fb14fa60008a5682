/*
 * Static wrappers around java.nio file calls: building the exceptions for delete failures and
 * loops, walking a tree and writing bytes.
 */
package alnolia;

import java.io.IOException;
import java.nio.file.FileSystemException;
import java.nio.file.FileSystemLoopException;
import java.nio.file.FileVisitor;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.util.Set;

public abstract class FileHelpers {
  public static FileSystemException createDeleteFailure() {
    // The message refers to suppressed exceptions, so each individual failure is expected to be
    // attached with addSuppressed before this is thrown.
    return new FileSystemException("Failed to delete one or more files. See suppressed exceptions for details.");
  }

  public static FileSystemLoopException createLoopException(String str) {
    return new FileSystemLoopException(str);
  }

  public static void doNothing() {
  }

  public static void walkTree(Path path, Set set, int i, FileVisitor fileVisitor) throws IOException {
    // Unlike PlatformHelpers.walkFileTree, depth i is chosen by the caller and IOException is
    // declared rather than rethrown unchecked.
    Files.walkFileTree(path, set, i, fileVisitor);
  }

  public static void writeBytes(Path path, byte[] bytes, OpenOption[] options) throws IOException {
    Files.write(path, bytes, options);
  }
}
