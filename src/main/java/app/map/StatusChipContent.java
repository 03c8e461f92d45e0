/*
 * Captures the arguments of a status chip call. When the composer invokes it again, it repeats
 * AppHelpers.statusChip with those values. The changed bits are derived from flags with bit 0 set,
 * and extraFlags is passed through unchanged.
 */
package app.map;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import app.helpers.AppHelpers;

/**
 * Recomposition entry that forwards its captured arguments to
 * AppHelpers.statusChip.
 */
public final class StatusChipContent implements Function2 {
  /**
   * The boxed Long and Boolean fields may hold null and are passed on exactly as stored.
   */
  public final Long timestamp;
  public final Function0 onClick;
  public final Function0 onLongClick;
  public final String label;
  public final String hint;
  public final Boolean selected;
  public final int flags;
  public final int extraFlags;

  public StatusChipContent(Long timestamp, Function0 onClick, Function0 onLongClick, String label, String hint, Boolean selected, int flags, int extraFlags) {
    this.timestamp = timestamp;
    this.onClick = onClick;
    this.onLongClick = onLongClick;
    this.label = label;
    this.hint = hint;
    this.selected = selected;
    this.flags = flags;
    this.extraFlags = extraFlags;
  }

  @Override
  public Object invoke(Object composerArg, Object changedArg) {
    Composer cur = (Composer) composerArg;
    // Bit 0 is set before the update. For example, flags 4 becomes updateChangedFlags(5), and
    // flags 5 stays 5.
    int it = RecomposeScopeImplKt.updateChangedFlags((flags | 1));
    AppHelpers.statusChip(timestamp, onClick, onLongClick, label, hint, this.selected, cur, it, extraFlags);
    return Unit.INSTANCE;
  }
}
