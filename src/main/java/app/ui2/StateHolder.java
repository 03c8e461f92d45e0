/*
 * Holds one snapshot-backed int state starting at 0; composables that read intState recompose when
 * it is written.
 */
package app.ui2;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.SnapshotIntStateKt;

public final class StateHolder {

    public final MutableIntState intState = SnapshotIntStateKt.mutableIntStateOf(0);
}
