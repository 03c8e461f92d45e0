/*
 * Composable entry that hands thirteen captured values to LambdaWrapper.screen along with the
 * composer. These are a modifier, a view model, four booleans, a ScreenStyle, four no-argument
 * callbacks and two one-argument callbacks. The changed bits come from
 * updateChangedFlags(905969665).
 */
package app.map;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import app.drive.DriveViewModel;
import app.drive.MapUiState;
import app.ui2.ScreenStyle;

public final class ScreenContent implements Function2 {
  public final MapUiState modifier;
  public final DriveViewModel state;
  public final boolean enabled;
  public final boolean compact;
  public final ScreenStyle style;
  public final boolean active;
  public final boolean checked;
  public final Function0 onStart;
  public final Function0 onStop;
  public final Function0 onChange;
  public final Function0 onFinish;
  public final Function1 onSelect;
  public final Function1 onToggle;

  /**
   * Arguments are stored as passed, and invoke() forwards them in this same order.
   */
  public ScreenContent(MapUiState modifier, DriveViewModel state, boolean enabled, boolean compact, ScreenStyle style, boolean active, boolean checked, Function0 onStart, Function0 onStop, Function0 onChange, Function0 onFinish, Function1 onSelect, Function1 onToggle, int flags) {
    this.modifier = modifier;
    this.state = state;
    this.enabled = enabled;
    this.compact = compact;
    this.style = style;
    this.active = active;
    this.checked = checked;
    this.onStart = onStart;
    this.onStop = onStop;
    this.onChange = onChange;
    this.onFinish = onFinish;
    this.onSelect = onSelect;
    this.onToggle = onToggle;
  }

  @Override
  public Object invoke(Object composerArg, Object changedArg) {
    Composer composer = (Composer) composerArg;
    MapUiState modifier = this.modifier;
    DriveViewModel state = this.state;
    boolean enabled = this.enabled;
    // The local names differ from the fields: active holds compact, active2 holds style and
    // expectedLabelX holds active. Their positions in the screen call follow the field order.
    boolean active = this.compact;
    ScreenStyle active2 = this.style;
    boolean expectedLabelX = this.active;
    boolean checked = this.checked;
    Function0 onStart = this.onStart;
    Function0 onStop = this.onStop;
    Function0 onChange = this.onChange;
    Function0 onFinish = this.onFinish;
    Function1 onSelect = this.onSelect;
    Function1 onToggle = this.onToggle;
    // The changed bits are derived from the fixed value 905969665, not from changedArg.
    int enabled2 = RecomposeScopeImplKt.updateChangedFlags(905969665);
    LambdaWrapper.screen(modifier, state, enabled, active, active2, expectedLabelX, checked, onStart, onStop, onChange, onFinish, onSelect, onToggle, composer, enabled2);
    return Unit.INSTANCE;
  }
}
