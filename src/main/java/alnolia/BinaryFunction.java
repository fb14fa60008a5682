/*
 * Two-argument Kotlin function. Kind chooses between two coroutine context combination helpers and
 * passing an Alert with a message to the strategy class's alert reporter.
 */
package alnolia;

import com.lornenex.singbox.SingBoxStrategy;
import com.lornenex.singbox.constant.Alert;

import kotlin.coroutines.CombinedContext;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

public final class BinaryFunction implements Function2 {
  public final int kind;

  public BinaryFunction(int kind) {
    this.kind = kind;
  }

  @Override // kotlin.jvm.functions.Function2
  public final Object invoke(Object obj, Object obj2) {
    // Kind 0 expects a String and a context Element, kind 1 a CoroutineContext and an Element; all
    // other kinds cast to Alert and String.
    switch (this.kind) {
      case 0:
        return CombinedContext.a((String) obj, (CoroutineContext.Element) obj2);
      case 1:
        return CoroutineContext.DefaultImpls.a((CoroutineContext) obj, (CoroutineContext.Element) obj2);
      default:
        return SingBoxStrategy.reportSingBoxAlert((Alert) obj, (String) obj2);
    }
  }
}
