/*
 * Renders the body of an arrival card as a Compose column and picks exactly one layout from the
 * trip's card data: an arrived label, a compact label, a departure countdown, an approach
 * departure line, a realtime arrival block, or the default ETA with wait or stop info. The class
 * is built with all its inputs and then called like a function through invoke inside composition.
 * It reads arrivalState and selectedStop, so changes to either recompose the card. The branches
 * are tested in order and the first match wins, so a card labelled "✓" shows "Arrivato" even when
 * compact.
 */
package app.map

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.drive.MapUiState
import app.drive.PlaceMarker
import app.theme.AppColors
import app.theme.TextStyleDefaults
import app.theme.TextStyles
import app.ui2.RouteMapState
import app.ui2.Text
import app.ui2.formatWaitDuration
import it.arriva.pilot.data.Clock
import java.util.Calendar
import kotlin.math.abs

/** Contenuto della card arrivo: stato di approach, wait o ETA. */
internal class ArrivalCardContent(
    private val trip: MapUiState,
    private val compact: Boolean,
    private val large: Boolean,
    private val arrivalState: State<RealtimeStop?>,
    private val accentColor: Color,
    private val secondaryColor: Color,
    private val waitMinutes: Int?,
    private val timing: RouteMapState,
    private val palette: AppColors,
    private val use24Hour: Boolean,
    private val selectedStop: MutableState<PlaceMarker?>,
) {
    @Composable
    operator fun invoke() {
        val card = trip.card
        val cardLabel = card.cardLabel
        val departInSec = card.departInSec
        val approach = card.approach
        // A label equal to "✓" marks the arrived state, which is checked before every other
        // branch.
        val isNotifyArrived = cardLabel == "✓"
        // Realtime data is only shown while approaching, with a path and a finite distance
        val realStop = arrivalState.value?.takeIf {
            // A NaN distance also fails this check, because any comparison with NaN is false.
            // Compact cards never get realtime data.
            approach && it.hasPath() && !compact && abs(it.leftM) <= Double.MAX_VALUE
        }
        // Large cards use 24dp horizontal padding and compact or normal ones use 20dp; the
        // drawWithContent block only draws the content as it is.
        Column(
            Modifier.fillMaxWidth()
                .then(if (large) Modifier.drawWithContent { drawContent() } else Modifier)
                .padding(horizontal = if (large) 24.dp else 20.dp)
        ) {
            if (isNotifyArrived) {
                Text(
                    "Arrivato", color = accentColor, maxLines = 1, style = TextStyles.captionSmall,
                )
            } else if (compact) {
                Text(
                    cardLabel, color = accentColor, maxLines = 1, style = TextStyles.captionSmall,
                )
            } else if (departInSec != null) {
                // The header wording depends on approach: "PARTENZA TRA" while approaching,
                // otherwise "PARTI TRA".
                val departInLabel = if (card.approach) "PARTENZA TRA" else "PARTI TRA"
                Text(
                    departInLabel,
                    color = secondaryColor,
                    maxLines = 1,
                    style = TextStyles.tabularStyle,
                )
                // Above 90 seconds the countdown shows whole minutes, truncated, so 150 becomes "2
                // min". At 90 or below it shows m:ss, so 75 becomes "1:15" and 90 becomes "1:30".
                val departInText = if (departInSec > 90) "${departInSec / 60} min"
                else "%d:%02d".format(departInSec / 60, departInSec % 60)
                Text(
                    departInText,
                    color = accentColor,
                    style = TextStyles.captionSmall,
                )
            } else if (card.approach && card.apprDep.isNotBlank()) {
                // The wait is added to the header only when it is at least 60 minutes and timing
                // is neither NONE nor ONTIME. For example, 45 minutes gives null and the header
                // reads just "PARTENZA".
                val approachWaitMin = if (waitMinutes != null && waitMinutes >= 60 && timing != RouteMapState.NONE && timing != RouteMapState.ONTIME) waitMinutes else null
                // The wait is formatted with PLAIN timing, the 24-hour flag false and trend 0,
                // whatever this card's own settings are.
                Text(
                    if (approachWaitMin != null) "PARTENZA · ${formatWaitDuration(approachWaitMin, RouteMapState.PLAIN, false, 0)}" else "PARTENZA",
                    color = secondaryColor,
                    maxLines = 1,
                    style = TextStyles.tabularStyle,
                )
                Text(
                    card.apprDep,
                    color = accentColor,
                    style = TextStyles.iconStyle,
                )
            } else if (realStop != null) {
                // Baseline alignment keeps the label and the clock time on the same text baseline,
                // even though their styles differ.
                Row {
                    Text(
                        "ARRIVO",
                        Modifier.alignByBaseline(),
                        color = secondaryColor,
                        maxLines = 1,
                        style = TextStyles.tabularStyle,
                    )
                    // With no minutes left, only the "ARRIVO" label is shown in the row.
                    realStop.minLeft?.let { min ->
                        Spacer(Modifier.width(8.dp))
                        // The arrival time is the current time plus the minutes left, so 12
                        // minutes added at 14:50 gives 15:02. It is only recomputed when the card
                        // recomposes.
                        val arrival = Calendar.getInstance()
                        arrival.add(Calendar.MINUTE, min)
                        Text(
                            Clock.hhmm(arrival),
                            Modifier.alignByBaseline(),
                            color = accentColor,
                            maxLines = 1,
                            style = TextStyles.iconStyle,
                        )
                    }
                }
                val text = realStop.formatLeft()
                // An empty remaining-distance text drops the whole second line.
                if (text.isNotEmpty()) {
                    Text(
                        text,
                        color = secondaryColor,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = TextStyles.badgeStyle,
                    )
                }
            } else {
                // Hidden once the secondary ETA text no longer fits on the line
                val showEta2 = remember(card.etaMin) { mutableStateOf(true) }
                Row {
                    Text(
                        card.etaClock,
                        Modifier.alignByBaseline(),
                        color = accentColor,
                        style = if (large) TextStyleDefaults.displayTitle else TextStyles.iconStyle,
                    )
                    // showEta2 is remembered with etaMin as its key, so it resets to true whenever
                    // etaMin changes. Once a layout reports visual overflow, the secondary text
                    // stays hidden until etaMin changes again. Because softWrap is off, text that
                    // is too long overflows instead of wrapping, which is what triggers the check.
                    if (!card.etaMin.isBlank() && showEta2.value) {
                        Spacer(Modifier.width(if (large) 10.dp else 8.dp))
                        Text(
                            card.etaMin,
                            Modifier.alignByBaseline(),
                            color = secondaryColor,
                            softWrap = false,
                            maxLines = 1,
                            onTextLayout = { if (it.hasVisualOverflow) showEta2.value = false },
                            style = if (large) TextStyleDefaults.displaySubtitle else TextStyles.badgeStyle,
                        )
                    }
                }
                // When waitMinutes is null, subLabel is the empty string.
                val subLabel = waitMinutes?.let { wait -> formatWaitDuration(wait, timing, use24Hour, card.adherTrend) }
                    ?: ""
                // Only exactly 1 takes the singular, so 0 gives "0 fermate".
                val stopsText = "${card.stopsLeft} ${if (card.stopsLeft == 1) "fermata" else "fermate"}"
                // The whole sub-line, badge or plain text, is hidden while a stop is selected.
                if (selectedStop.value == null) {
                    if (timing != RouteMapState.EARLY && timing != RouteMapState.LATE) {
                        // An empty wait label falls back to the stop count. The text is auto-sized
                        // in 1sp steps between 13sp and 18sp to fit one line.
                        Text(
                            subLabel.ifEmpty { stopsText },
                            color = secondaryColor,
                            autoSize = TextAutoSize.StepBased(13.sp, 18.sp, 1.sp),
                            overflow = TextOverflow.Ellipsis,
                            softWrap = false,
                            maxLines = 1,
                            style = if (large) TextStyleDefaults.displaySubtitle else TextStyles.badgeStyle,
                        )
                    } else {
                        // EARLY and LATE timings show subLabel inside a coloured pill instead.
                        // With a null waitMinutes the pill holds an empty text.
                        val early = timing == RouteMapState.EARLY
                        // The empty clearAndSetSemantics block removes the pill and its text from
                        // the accessibility tree.
                        Box(
                            Modifier.padding(top = 2.dp)
                                .clip(CircleShape)
                                .background(if (early) palette.earlyBadge else palette.lateBadge)
                                .padding(horizontal = 10.dp, vertical = 1.dp)
                                .clearAndSetSemantics { },
                            contentAlignment = Alignment.Center,
                        ) {
                            // Early badges use white text, and late badges use the palette's
                            // onLateBadge colour. The auto-size range here is 11sp to 15sp.
                            Text(
                                subLabel,
                                color = if (early) Color.White else palette.onLateBadge,
                                autoSize = TextAutoSize.StepBased(11.sp, 15.sp, 1.sp),
                                softWrap = false,
                                maxLines = 1,
                                style = TextStyles.emphasizedStyle,
                            )
                        }
                    }
                }
            }
        }
    }
}
