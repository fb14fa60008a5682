/*
 * Zero-argument Kotlin function bound to one MutableState. Kind 0 opens a dialog through it and
 * any other kind closes it, both through ServerHealthLogScreenKt.
 */
package alnolia;

import androidx.compose.runtime.MutableState;

import com.evreno.vpn.feature.quality.ServerHealthLogScreenKt;

import kotlin.jvm.functions.Function0;

public final class ServerHealthStateSupplier implements Function0 {
  public final int kind;
  public final MutableState state;

  public ServerHealthStateSupplier(MutableState mutableState, int kind) {
    this.kind = kind;
    this.state = mutableState;
  }

  @Override // kotlin.jvm.functions.Function0
  public final Object invoke() {
    // Both branches use the same state, so an open instance and a close instance built from one
    // MutableState act on the same dialog.
    switch (this.kind) {
      case 0:
        return ServerHealthLogScreenKt.openDialog(this.state);
      default:
        return ServerHealthLogScreenKt.closeDialog(this.state);
    }
  }
}
