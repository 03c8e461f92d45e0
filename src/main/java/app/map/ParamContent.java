/*
 * Holds a duration and an animated flag captured at creation. Each time the composer invokes it,
 * it passes them again to AppHelpers.durationContent.
 */
package app.map;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import app.helpers.AppHelpers;

/**
 * Recomposition entry that forwards duration and animated to
 * AppHelpers.durationContent.
 */
public final class ParamContent implements Function2 {
  public final long duration;
  public final boolean animated;

  public ParamContent(int flags, long duration, boolean animated) {
    this.duration = duration;
    this.animated = animated;
  }

  @Override
  public Object invoke(Object composerArg, Object changedArg) {
    Composer composer = (Composer) composerArg;
    long duration = this.duration;
    boolean animated = this.animated;
    // The changed bits passed on are derived from the constant 49 via updateChangedFlags.
    int i = RecomposeScopeImplKt.updateChangedFlags(49);
    AppHelpers.durationContent(duration, animated, composer, i);
    return Unit.INSTANCE;
  }
}
