/*
 * Atomically replaces a node reference inside an RxJava MPSC linked queue using an Unsafe
 * compare-and-swap.
 */
package alnolia;

import rx.internal.util.atomic.LinkedQueueNode;
import rx.internal.util.unsafe.MpscLinkedQueue;

import sun.misc.Unsafe;

public abstract class QueueNodeCompareAndSwap {
  public static boolean compareAndSwapNode(Unsafe unsafe, MpscLinkedQueue mpscLinkedQueue, long offset, Object expected, LinkedQueueNode newValue) {
    // A failed swap is retried only while the field still holds expected, which absorbs spurious
    // failures; once another thread has changed it, the method returns false.
    while (!unsafe.compareAndSwapObject(mpscLinkedQueue, offset, expected, newValue)) {
      if (unsafe.getObject(mpscLinkedQueue, offset) != expected) {
        return false;
      }
    }
    return true;
  }
}
