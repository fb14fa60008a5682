/*
 * Supplies a sun.misc signal handler whose handle body is empty, so any signal registered to it is
 * discarded.
 */
package alnolia;

import sun.misc.Signal;
import sun.misc.SignalHandler;

/** Signal handler that ignores every signal. */
public final class SignalHandlerNoop implements SignalHandler {
  @Override // sun.misc.SignalHandler
  public void handle(Signal signal) {
  }
}
