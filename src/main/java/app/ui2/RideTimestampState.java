/*
 * Pairs a snapshot-state float progress starting at 0 with a lastUpdate starting at
 * Long.MIN_VALUE.
 */
package app.ui2;

public final class RideTimestampState {
    public final androidx.compose.runtime.MutableFloatState progress = androidx.compose.runtime.PrimitiveSnapshotStateKt.mutableFloatStateOf(0.0F);
    public long lastUpdate = Long.MIN_VALUE;
}
