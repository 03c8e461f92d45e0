/*
 * The next-run widget state under the names NextRunStampWorker gives its values, and the label
 * helpers it calls on NextRunInfo (RouteLabels' Italian labels).
 */
package app.widget.info

import app.widget.NextRunCard
import app.widget.buildLabel
import app.widget.formatRunLabel
import app.widget.labelWithoutPrefix
import app.widget.normalizeStopName
import app.widget.tokenizeName
import it.arriva.pilot.data.TurnoRun
import java.util.Calendar
import app.widget.formatDayLabel as dayLabel

/**
 * [NextRunCard] from the worker's names: the day label, departure, route ends, destination sign,
 * offline coverage, turno code, arrival, the two place labels, km and stallo, transfer flag, the
 * transfers left without coverage and the minutes to departure.
 */
fun NextRunInfo(
    state: Int,
    dateLabel: String = "",
    dep: String = "",
    line: String = "",
    sigla: String = "",
    direction: String = "",
    destination: String = "",
    offlineState: Int = 0,
    missingOfflineRunCount: Int = 0,
    turnoCode: String = "",
    arr: String = "",
    fromLabel: String = "",
    toLabel: String = "",
    transferLabel: String = "",
    transferDuration: String = "",
    transfer: Boolean = false,
    missingTransferRunCount: Int = 0,
    depIn: Int? = null,
): NextRunCard = NextRunCard(
    state = state,
    day = dateLabel,
    time = dep,
    line = line,
    sigla = sigla,
    route = direction,
    led = destination,
    offline = offlineState,
    missing = missingOfflineRunCount,
    turno = turnoCode,
    arr = arr,
    fromTown = fromLabel,
    toTown = toLabel,
    km = transferLabel,
    stallo = transferDuration,
    transfer = transfer,
    missingTr = missingTransferRunCount,
    depIn = depIn,
)

/** "Oggi", "Domani" or dd/mm. */
fun NextRunCard.Companion.formatDayLabel(date: String, cal: Calendar): String = dayLabel(date, cal)

/** The place (town) a raw stop name lies in. */
fun NextRunCard.Companion.placeName(stop: String): String = normalizeStopName(stop)

/** A place label cut to its leading word (and the words a place-name prefix takes along). */
fun NextRunCard.Companion.compactLabel(label: String, leadWithCity: Boolean): String =
    buildLabel(tokenizeName(label), leadWithCity)

/** The stop name without its [place] words, to tell two ends in the same place apart. */
fun NextRunCard.Companion.placeDetail(stop: String, place: String): String = labelWithoutPrefix(stop, place)

/** "from → to" of a run. */
fun NextRunCard.Companion.formatRouteEnds(run: TurnoRun): String = formatRunLabel(run)
