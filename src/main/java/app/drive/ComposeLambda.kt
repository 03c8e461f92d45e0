/*
 * Chooses composable content by kind. Kind 0 shows a drive screen based on the phase passed as
 * arg. Kind 1 draws a history day header from a list of runs. Any other kind draws one selectable
 * run row. Callbacks are wrapped in remember, so each one stays the same object across
 * recompositions while its keys are unchanged.
 */
package app.drive

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import it.arriva.pilot.data.HistDay
import it.arriva.pilot.data.HistDayRun
import it.arriva.pilot.data.HistRun
import it.arriva.pilot.data.History103
import app.theme.CaptionTextStyle
import app.theme.ColorTheme
import app.theme.HeaderTextStyle
import app.ui2.Footer
import app.ui2.HeaderBackground
import app.ui2.MapContent
import app.ui2.OfflineReadyCard
import app.ui2.OnboardingStep
import app.ui2.PermissionStep
import app.ui2.RunRow
import app.ui2.ToggleAction
import app.ui2.mainScreen
import java.util.Locale

/**
 * Each branch casts captured, captured2 and arg to its own types, so a kind built with the wrong
 * values throws a ClassCastException when invoked.
 */
class ComposeLambda(val kind: Int, val captured: Any, val captured2: Any) {
  @Composable
  operator fun invoke(scope: Any, arg: Any) {
    when (kind) {
      0 -> {
        val viewModel = captured as GuideViewModel; val onEnd = captured2 as () -> Unit
        val phase = arg as DriveMode2
        when (phase) {
          // Keyed on the view model, so recomposition reuses the same action object until the view
          // model changes.
          DriveMode2.ONBOARDING -> OnboardingStep(remember(viewModel) { DriveActions(viewModel, 6) })
          DriveMode2.QUIZ -> Footer(remember(viewModel) { DriveActions(viewModel, 7) })
          DriveMode2.OFFLINE -> OfflineReadyCard(remember(viewModel) { DriveCallback(viewModel, 0) })
          // Keyed on both onEnd and viewModel, so a new end callback rebuilds this action.
          DriveMode2.PERMISSIONS -> PermissionStep(
            remember(onEnd, viewModel) { EndAction(onEnd, viewModel, 0) },
            remember(viewModel) { DriveActions(viewModel, 8) }
          )
          DriveMode2.READY -> mainScreen(viewModel)
          DriveMode2.READY2 -> MapContent(viewModel)
        }
      }
      1 -> {
        val list = captured as List<HistRun>; val c = captured2 as ColorTheme
        Row(
          Modifier.fillMaxWidth().background(HeaderBackground).padding(top = 8.dp, bottom = 8.dp),
          verticalAlignment = Alignment.CenterVertically
        ) {
          // The date and turno come from the first run, and first() throws on an empty list.
          Text(
            History103.dayTitle(list.first().date).uppercase(Locale.ITALIAN),
            color = c.textPrimary, maxLines = 1, style = HeaderTextStyle
          )
          Spacer(Modifier.width(8.dp))
          // Example: three runs in turno 12 read "Turno 12 · 3 corse", and a single run uses
          // "corsa". Weight 1 gives this text the leftover width, where it ellipsizes.
          Text(
            "Turno " + list.first().turno + " \u00B7 " + (if (list.size == 1) "1 corsa" else "${list.size} corse"),
            Modifier.weight(1f), color = c.textSecondary, overflow = TextOverflow.Ellipsis, maxLines = 1,
            style = CaptionTextStyle
          )
        }
      }
      else -> {
        val day = captured as HistDay; val selectedIndex = captured2 as MutableState<Int>
        // A row is selected when its index equals the shared state's value, and index must lie
        // within day.runs.
        val index = arg as Int; val run: HistDayRun = day.runs[index]; val selected = index == selectedIndex.value
        val click = remember(selectedIndex, index) { ToggleAction(index, selectedIndex) }
        RunRow(run, selected, click)
      }
    }
  }
}
