/* R8's name for androidx.compose.foundation.layout.ColumnKt: a is columnMeasurePolicy. */
package b0;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.layout.MeasurePolicy;

public final class e0_2 {
    private e0_2() {}

    /**
     * The column counterpart of b2_2.a: hands the vertical arrangement and horizontal alignment to
     * ColumnKt.columnMeasurePolicy with the caller's composer and changed flags passed through,
     * for Column to measure its children.
     */
    public static MeasurePolicy a(Arrangement.Vertical verticalArrangement, Alignment.Horizontal horizontalAlignment, Composer composer, int changed) {
        return ColumnKt.columnMeasurePolicy(verticalArrangement, horizontalAlignment, composer, changed);
    }
}
