/*
 * Stores a time, a callback and a count. Each time the composer invokes it, it replays them into
 * Streams.tickContent with changed bits from updateChangedFlags(1).
 */
package app.map;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import app.stream.Streams;

// Recomposition entry that forwards its captured arguments to Streams.tickContent.
public final class TickContent implements Function2 {
  public final long timeMillis;
  public final Function0 onTick;
  public final int count;

  public TickContent(long timeMillis, Function0 onTick, int flags, int count) {
    this.timeMillis = timeMillis;
    this.onTick = onTick;
    this.count = count;
  }

  @Override
  public Object invoke(Object composerArg, Object changedArg) {
    Composer composer = (Composer) composerArg;
    long timeMillis = this.timeMillis;
    Function0 onTick = this.onTick;
    // The changed bits come from the constant 1, not from changedArg.
    int i = RecomposeScopeImplKt.updateChangedFlags(1);
    // count is passed last, after the composer and the changed bits.
    Streams.tickContent(timeMillis, onTick, composer, i, this.count);
    return Unit.INSTANCE;
  }
}
