/*
 * Composable entry that passes a captured modifier, view model, dismiss callback, value-change
 * callback and enabled flag to ColorStopFactory.routeOverlay. The changed bits come from
 * updateChangedFlags(24961). Both branches of the mode switch make the identical call.
 */
package app.map;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import app.drive.DriveViewModel;
import app.drive.MapUiState;
import app.helpers.ColorStopFactory;

public final class RouteOverlayContent implements Function2 {
  public final int mode;
  public final MapUiState modifier;
  public final DriveViewModel state;
  public final Function0 onDismiss;
  public final Function1 onValueChange;
  public final boolean enabled;

  /**
   * The argument order differs from the field order: mode arrives last and is used only to choose
   * a branch in invoke().
   */
  public RouteOverlayContent(MapUiState modifier, DriveViewModel state, Function0 onDismiss, Function1 onValueChange, boolean enabled, int flags, int mode) {
    this.mode = mode;
    this.modifier = modifier;
    this.state = state;
    this.onDismiss = onDismiss;
    this.onValueChange = onValueChange;
    this.enabled = enabled;
  }

  @Override
  public Object invoke(Object composerArg, Object changedArg) {
    MapUiState modifier;
    // Any mode other than 0 falls into default, which repeats case 0 line for line.
    switch (mode) {
      case 0: {
        Composer composer = (Composer) composerArg;
        modifier = this.modifier;
        DriveViewModel state = this.state;
        Function0 onDismiss = this.onDismiss;
        Function1 onValueChange3 = this.onValueChange;
        boolean onDismiss2 = this.enabled;
        // The local named enabled holds the changed bits, while onDismiss2 holds the enabled
        // field.
        int enabled = ComposerKt.updateChangedFlags(24961);
        ColorStopFactory.routeOverlay(modifier, state, onDismiss, onValueChange3, onDismiss2, composer, enabled);
        return Unit.INSTANCE;
      }
      default: {
        Composer composer = (Composer) composerArg;
        modifier = this.modifier;
        DriveViewModel state = this.state;
        Function0 onDismiss = this.onDismiss;
        Function1 onValueChange3 = this.onValueChange;
        boolean onDismiss2 = this.enabled;
        int enabled = ComposerKt.updateChangedFlags(24961);
        ColorStopFactory.routeOverlay(modifier, state, onDismiss, onValueChange3, onDismiss2, composer, enabled);
        return Unit.INSTANCE;
      }
    }
  }
}
