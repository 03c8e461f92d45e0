package app.map;

import androidx.compose.runtime.Composer;
import y0.TextCallsKt;

/** The end-of-run card's statistic rows as compiled callers call them (with the composer). */
public final class StatRows {
    private StatRows() {}

    /** [color] is a Compose Color, boxed. */
    public static void StatRow(String label, String value, Object color, Composer composer, int changed) {
        StatRowKt.StatRowContent(label, value, TextCallsKt.packedColor(color), composer, 0);
    }
}
