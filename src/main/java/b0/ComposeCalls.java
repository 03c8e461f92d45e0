/*
 * Composable layout calls that the b0 names hand on to, made the way compiled callers make them
 * (with the composer and changed flags); Kotlin code cannot pass a composer itself.
 */
package b0;

import androidx.compose.foundation.layout.RowScopeInstance;
import androidx.compose.foundation.layout.SpacerKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.HorizontalAlignmentLine;

final class ComposeCalls {
    private ComposeCalls() {}

    static void spacer(Modifier modifier, Composer composer) {
        SpacerKt.Spacer(modifier, composer, 0);
    }

    /** RowScope.weight on an empty modifier; Java reaches the row scope Compose keeps internal. */
    static Modifier rowWeight(float weight, boolean fill) {
        return RowScopeInstance.INSTANCE.weight(Modifier.Companion, weight, fill);
    }

    /** RowScope.alignBy(alignmentLine) on an empty modifier. */
    static Modifier rowAlignBy(HorizontalAlignmentLine alignmentLine) {
        return RowScopeInstance.INSTANCE.alignBy(Modifier.Companion, alignmentLine);
    }
}
