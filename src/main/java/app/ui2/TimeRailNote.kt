/*
 * Adds the run's stallo label to a column, with 8 dp of space above it, unless the row is hidden
 * or selected.
 */
package app.ui2

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import it.arriva.pilot.data.TurnoRun

class TimeRailNote(
    private val run: TurnoRun,
    private val hidden: Boolean,
    private val selected: Boolean,
    private val highlighted: Boolean,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // Trimming first means a value made only of spaces counts as empty and shows nothing, just
        // like null.
        val stallo = run.stallo?.trim()
        if (!stallo.isNullOrEmpty() && !hidden && !selected) {
            Spacer(Modifier.height(8.dp))
            Components.stalloLabel(stallo, true, highlighted)
        }
    }
}
