/*
 * Composable lambda body that supplies a color set through ColorTokens.localColors to nested
 * arrival card content built from ArrivalCardContent2. When enabled is true, the colors pass
 * through ThemeDefaults.applyTheme before they are provided. All other captured values are handed
 * on unchanged to ArrivalCardContent2.
 */
package app.map;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import app.drive.MapUiState;
import app.guidance.GotoPlace;
import app.guidance.StopCard;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import app.theme.AppColors;
import app.theme.ColorTokens;

// ── Provides the colors (themed when enabled) to the arrival card content ──
public final class OverlayLabelContent implements Function2 {
  public final boolean enabled;
  public final AppColors state;
  public final boolean visible;
  public final float alpha;
  public final boolean selected;
  public final MapUiState modifier;
  public final StopCard colors;
  public final boolean showLabel;
  public final boolean dimmed;
  public final GotoPlace shape;
  public final State labelState;
  public final MutableState iconState;

  /**
   * labelState is received as a MutableState but stored as a read-only State. All values are only
   * captured here and are read later in invoke().
   */
  public OverlayLabelContent(boolean enabled, AppColors state, boolean visible, float alpha, boolean selected, MapUiState modifier, StopCard colors, boolean showLabel, boolean dimmed, GotoPlace shape, MutableState labelState, MutableState iconState) {
    this.enabled = enabled;
    this.state = state;
    this.visible = visible;
    this.alpha = alpha;
    this.selected = selected;
    this.modifier = modifier;
    this.colors = colors;
    this.showLabel = showLabel;
    this.dimmed = dimmed;
    this.shape = shape;
    this.labelState = labelState;
    this.iconState = iconState;
  }

  @Override
  public Object invoke(Object composerArg, Object changedArg) {
    Composer cur = (Composer) composerArg;
    int it = (int) changedArg;
    // The body runs when the low two bits of the changed flags are not 2, which marks unchanged
    // inputs, subject to the composer's own decision. Bit 0 is passed as the second argument.
    // Otherwise the whole group is skipped to its end.
    if (!cur.shouldExecute((it & 3) != 2, (it & 1))) {
      cur.skipToGroupEnd();
    } else {
      ProvidableCompositionLocal tokens = ColorTokens.localColors;
      boolean primary = this.enabled;
      AppColors accent = this.state;
      if (primary) {
        // Only the value provided below is themed; the state field itself stays as constructed.
        accent = ThemeDefaults.applyTheme(accent);
      }
      boolean reserveBottomSlot = this.visible;
      float isTopLeft = this.alpha;
      // The local names do not match the fields: right holds enabled, local visible holds dimmed
      // and local enabled holds shape. The argument order in the constructor call below is what
      // counts.
      boolean right = this.enabled;
      boolean leftGroup = this.selected;
      MapUiState startPadding = this.modifier;
      StopCard vertical = this.colors;
      boolean horizontalAlignment = this.showLabel;
      boolean visible = this.dimmed;
      GotoPlace enabled = this.shape;
      State value = this.labelState;
      MutableState fields = this.iconState;
      // ArrivalCardContent2 receives enabled, visible, alpha, selected, modifier, colors,
      // showLabel, dimmed, shape, labelState and iconState, in that order. -570992778 keys the
      // lambda group and 56 is the changed value passed along.
      CompositionLocalKt.CompositionLocalProvider(tokens.provides(accent), (Function2) ComposableLambdaKt.composableLambda(cur, -570992778, true, new ArrivalCardContent2(right, reserveBottomSlot, isTopLeft, leftGroup, startPadding, vertical, horizontalAlignment, visible, enabled, value, fields)), cur, 56);
    }
    return Unit.INSTANCE;
  }
}
