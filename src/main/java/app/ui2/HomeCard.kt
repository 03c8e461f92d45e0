/*
 * Lays out the body of a Home run card inside the caller's Row: times, a divider, a weighted
 * column with the line badge or transfer label, the route and status captions, then a trailing
 * action slot. Everything shown comes from the run and the flags passed in, and the only
 * remembered values are the click lambdas. The flags work in priority order: transfer and refused
 * decide which captions appear, while disabled, transfer, refused and locked pick what the right
 * side shows: a placeholder, nothing, a restore button or a remove button. Both buttons trigger
 * haptic feedback on the view, when there is one, before calling onAction.
 */
package app.ui2

import android.view.HapticFeedbackConstants
import android.view.View
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Replay
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.format.prettyStop
import app.theme.AppColors
import app.theme.AppType
import app.transfer.TransferRoutes
import it.arriva.pilot.data.TurnoRun

/**
 * Content of a run card in the Home: times, divider, line/route details and the action button on the right.
 */
@Composable
internal fun RowScope.HomeRunContent(
    run: TurnoRun,
    isMuted: Boolean,
    isSelected: Boolean,
    palette: AppColors,
    isDisabled: Boolean,
    isTransfer: Boolean,
    isRefused: Boolean,
    view: View?,
    onAction: () -> Unit,
    isLocked: Boolean,
    filter: String,
    canSearch: Boolean,
    isOnline: Boolean
) {
    // The trailing lambda fills RunTimes' extra slot under the departure and arrival times.
    RunTimes(run.dep, run.arr, isMuted) {
        RunTimesExtra(run, isTransfer, isRefused, isMuted)
    }
    Spacer(Modifier.width(12.dp))
    // The divider colour marks selection; any other state uses the palette's divider colour.
    CardDivider(if (isSelected) SelectedDivider else palette.divider)
    Spacer(Modifier.width(12.dp))

    // Weight 1f gives the column all leftover width, so the action slot stays at the row's end.
    Column(Modifier.weight(1f)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            if (isTransfer) {
                Text(
                    text = "TRASFERIMENTO",
                    color = if (isMuted) palette.textMuted else palette.accent,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = TransferLabelStyle
                )
            } else {
                // Fallback chain: the line, then a non-blank ref, then sigla. For example, line
                // null and ref "R12" gives "R12"; line null and ref "  " gives sigla.
                val line = run.line ?: run.ref.takeIf { it.isNotBlank() } ?: run.sigla
                LineBadge(line, tone = if (isMuted) BadgeTone.Muted else BadgeTone.Arriva)
                // Show the code next to the badge only when it adds information
                if (run.sigla.isNotBlank() && run.sigla != line) {
                    Spacer(Modifier.width(8.dp))
                    Text(
                        text = run.sigla,
                        color = palette.textMuted,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = AppType.caption
                    )
                }
            }
        }

        Spacer(Modifier.height(4.dp))
        val route = if (isTransfer) {
            // If TransferRoutes.label returns a blank text for this filter, the route falls back
            // to the plain "from → to" form used for regular runs.
            TransferRoutes.label(run.from, run.to, filter).ifBlank {
                "${prettyStop(run.from)} \u2192 ${prettyStop(run.to)}"
            }
        } else {
            "${prettyStop(run.from)} \u2192 ${prettyStop(run.to)}"
        }
        RouteText(
            text = route,
            style = AppType.body,
            color = if (isMuted) palette.textMuted else palette.textPrimary,
            textDecoration = if (isRefused) TextDecoration.LineThrough else null
        )

        if (isRefused) {
            Spacer(Modifier.height(4.dp))
            StatusTag("NON LA FACCIO", tone = TagTone.Neutral)
        }

        // The destination chip appears only on regular runs that are not refused and have a
        // destination code.
        if (!isTransfer && !isRefused && run.codDest != null) {
            Spacer(Modifier.height(4.dp))
            DestinationChip(run.codDest ?: "", muted = isMuted)
        }

        // A null planId means the run has no plan: "searching" is shown while resolved is still
        // null and a search is possible, otherwise a warning asks for a manual search.
        if (!isTransfer && !isRefused && run.planId == null) {
            val searching = run.resolved == null && canSearch
            Spacer(Modifier.height(4.dp))
            Text(
                text = if (searching) "Cerco la linea\u2026" else "Linea non riconosciuta: cercala a mano",
                color = if (searching) palette.textMuted else palette.warning,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppType.caption
            )
        } else if (!((isTransfer && !isDisabled) || isRefused || isLocked || isOnline)) {
            // The offline caption is reached for a transfer, a refused run or a run with a plan,
            // and is shown unless it is an enabled transfer, refused, locked or the device is
            // online. For example, an unlocked regular run with a plan while offline shows it.
            Spacer(Modifier.height(4.dp))
            Text(
                text = "Non scaricata: serve la rete",
                color = palette.warning,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppType.caption
            )
        }
    }

    // Accessibility label fallback: sigla, then line, then ref, then the departure time. For
    // example, sigla "", line null and ref "" gives run.dep.
    val label = run.sigla.ifBlank { run.line ?: run.ref.ifBlank { run.dep } }

    when {
        // Branch order matters: disabled wins over everything, and a locked refused run still gets
        // the restore button because isRefused comes before the lock check.
        isDisabled -> {
            Spacer(Modifier.width(8.dp))
            ActionPlaceholder(Modifier.align(Alignment.CenterVertically))
        }
        // Transfers have no action button
        isTransfer -> {}
        isRefused -> {
            // Keyed on view and onAction, so the same lambda is reused across recompositions until
            // either one changes.
            val onClick = remember(view, onAction) {
                {
                    // With a null view the haptic step is skipped and onAction still runs.
                    view?.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                    onAction()
                }
            }
            CardActionButton(
                Icons.Rounded.Replay,
                "Rimetti la corsa $label",
                palette.accent,
                onClick,
                Modifier.align(Alignment.CenterVertically)
            )
        }
        !isLocked -> {
            val onClick = remember(view, onAction) {
                {
                    view?.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                    onAction()
                }
            }
            CardActionButton(
                Icons.Rounded.Close,
                "Togli la corsa $label",
                palette.textMuted,
                onClick,
                Modifier.align(Alignment.CenterVertically)
            )
        }
        else -> {
            // A locked run that is not refused cannot be removed, so it gets the same placeholder
            // as a disabled one.
            Spacer(Modifier.width(8.dp))
            ActionPlaceholder(Modifier.align(Alignment.CenterVertically))
        }
    }
}
