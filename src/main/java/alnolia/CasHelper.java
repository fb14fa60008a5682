/*
 * Performs a compare-and-set on an object field of an AbstractFuture, located by a raw offset.
 */
package alnolia;

import com.google.common.util.concurrent.AbstractFuture;

import sun.misc.Unsafe;

public abstract class CasHelper {
  public static boolean compareAndSetField(
      Unsafe unsafe, AbstractFuture future, long offset, Object expect, Object replace) {
    // Loops only while the swap fails yet the field still holds expect; returns false once any
    // other value is seen.
    do {
      if (unsafe.compareAndSwapObject(future, offset, expect, replace)) {
        return true;
      }
      if (unsafe.getObject(future, offset) != expect) {
        return false;
      }
    } while (true);
  }
}
