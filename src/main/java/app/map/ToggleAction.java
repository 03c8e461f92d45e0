package app.map;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import app.ui.bridge.BridgeController;

/**
 * While visibleState holds true, switches the controller off (kind 0) or
 * on (any other kind) unless it is already in that state. Does nothing
 * without a controller.
 */
public final class ToggleAction implements Function0 {
  public final BridgeController controller;
  public final MutableState visibleState;
  public final int kind;

  public ToggleAction(BridgeController controller, MutableState visibleState, int kind) {
    this.kind = kind;
    this.controller = controller;
    this.visibleState = visibleState;
  }

  @Override
  public Object invoke() {
    // Kind 0 can only disable and any other kind can only enable. The isEnabled checks avoid
    // calling setEnabled with the state it already has.
    switch (kind) {
      case 0:
        // visibleState is unboxed before the controller check, so a null value throws even without
        // a controller.
        if (((Boolean) visibleState.getValue())
          && controller != null
          && controller.channel.isEnabled()) {
          controller.setEnabled(false);
        }

        return Unit.INSTANCE;
      default:
        if (((Boolean) visibleState.getValue())
          && controller != null
          && !controller.channel.isEnabled()) {
          controller.setEnabled(true);
        }

        return Unit.INSTANCE;
    }
  }
}
