/* R8's name for androidx.compose.foundation.layout.RowKt: a is rowMeasurePolicy. */
package b0;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.RowKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.layout.MeasurePolicy;

public final class b2_2 {
    private b2_2() {}

    /**
     * Hands the row's arrangement and vertical alignment to RowKt.rowMeasurePolicy with the
     * caller's composer and changed flags passed through as they are. The result is the policy
     * that Row measures its children with.
     */
    public static MeasurePolicy a(Arrangement.Horizontal horizontalArrangement, Alignment.Vertical verticalAlignment, Composer composer, int changed) {
        return RowKt.rowMeasurePolicy(horizontalArrangement, verticalAlignment, composer, changed);
    }
}
