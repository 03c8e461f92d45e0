/*
 * Builds a navigation card and an optional action button inside a horizontally centered column for
 * Jetpack Compose, working directly on the Composer. The card model comes from the HUD state, the
 * navigation value, the current stop or step info and the arrival flags, tested as a fixed chain
 * of cases. Values remembered in slots keep three things across recompositions: a frozen arrival
 * clock time, per-target progress baselines, and the button action. When the simulation state
 * carries a glyph key, a fixed sample card replaces the computed model. The node, group and
 * remembered-slot calls must keep the same order on every pass so each slot lines up with its
 * value.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.map

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import app.controls.ActionButton
import app.controls.LayoutCallback
import app.demo.demoCard
import app.drive.MapUiState
import app.drive.SimHudState
import app.guidance.BusNavUi
import app.guidance.Destination
import app.guidance.GeoUtils
import app.guidance.RoadblockLayout
import app.guidance.RouteArm
import app.guidance.StopCard
import app.keys.Keys
import app.names.StopName
import app.state.ArrivalTimeCache
import app.theme.LocalAppColors
import app.time.TimeSource
import it.arriva.pilot.data.Clock
import java.util.Calendar

/**
 * Composable content held as an object: it implements (Composer, Int) -> Unit, so the Composer and
 * change flags are passed in explicitly. showDetails and compact together select card-only mode,
 * which drops the padding, spacer and button.
 */
class ArrivalCardContent2(
    val showDetails: Boolean,
    val compact: Boolean,
    val scale: Float,
    val roundEdges: Boolean,
    val state: MapUiState,
    val stopInfo: StopCard?,
    val departureMode: Boolean,
    val arrived: Boolean,
    val destination: Destination?,
    val valueState: State<BusNavUi?>,
    val simState: MutableState<SimHudState?>
) : (Composer, Int) -> Unit {

    /**
     * Passes to shouldExecute whether the low two bits of the flags differ from 2, together with
     * the lowest bit. When it declines, skipToGroupEnd keeps the previous output.
     */
    override fun invoke(composer: Composer, i: Int) {
        if (composer.shouldExecute((i and 3) != 2, i and 1)) {
            composer.consume(LocalAppColors)
            // cardOnly is true only when both showDetails and compact are set. It then removes
            // padding, the spacer and the action button.
            val cardOnly = showDetails && compact
            val fullWidth = Modifier.fillMaxWidth(1.0f)
            // Stays bare until the compact branch further down adds a positioning callback, so the
            // spacer built from it before that point never carries the callback.
            var buttonModifier: Modifier = Modifier
            var columnPadding: Modifier = Modifier
            if (!cardOnly) {
                if (compact) {
                    // In compact mode the top padding in dp is scale + 4, for example 5.5 dp when
                    // scale is 1.5. The next step chains onto this value, so the top padding is
                    // kept.
                    columnPadding = Modifier.padding(top = (scale + 4).dp)
                }
                // Horizontal padding is 20 dp in compact mode and 16 dp otherwise. Vertical
                // padding is 16 dp with round edges and 12 dp without.
                val horizontal = if (compact) 20 else 16
                columnPadding = columnPadding.padding(
                    horizontal = horizontal.dp,
                    vertical = (if (roundEdges) 16 else 12).dp
                )
            }
            // Full width is applied before the padding, so the padding sits inside the full-width
            // bounds.
            val columnModifier = fullWidth.then(columnPadding)

            // Column node, centered horizontally
            val measurePolicy = columnMeasurePolicy(Arrangement.Top, Alignment.CenterHorizontally, composer, 0)
            // The key hash, local map and materialized modifier are all read before the node
            // starts, and each is written onto the node right after it is created or reused.
            val keyHash = composer.compositeKeyHashCode.hashCode()
            val localMap = composer.currentCompositionLocalMap
            val materialized = materializeModifier(composer, columnModifier)
            val factory = ComposeUiNode.Constructor
            // A new layout node is created only while inserting; otherwise the existing one is
            // reused. Everything emitted before endNode becomes a child of this column, so the two
            // calls must stay paired.
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(factory)
            } else {
                composer.useNode()
            }
            Updater(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
            Updater(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
            Updater(composer).set(keyHash, ComposeUiNode.SetCompositeKeyHash)
            Updater(composer).init(ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
            Updater(composer).set(materialized, ComposeUiNode.SetModifier)

            val hud = state.hud
            // The finished state is detected purely from the HUD distance text equal to a check
            // mark. Both the distance text and the remaining meters treat that mark as zero or
            // empty.
            val arrivedVisual = hud.distanceText == "\u2713"
            // A turn exists only for step info that does not target a stop, and only while the
            // check mark is absent.
            val hasTurn = stopInfo != null && !stopInfo.toStop && !arrivedVisual
            // The skip view appears only after departure, with no turn, not finished, and with the
            // HUD skip flag set.
            val showSkip = !hud.beforeDeparture && !hasTurn && !arrivedVisual && hud.skipStop
            var nav = valueState.value
            // Navigation data is used only before departure, while active and not arrived. For
            // example, after departure nav becomes null even when the state still holds a value.
            if (nav == null || !hud.beforeDeparture || !nav.isActive() || arrived) {
                nav = null
            }
            var step = stopInfo
            // The step is dropped when finished. A step that targets a stop also needs live nav
            // data to survive; && binds tighter, so only that last term depends on nav.
            if (step == null || arrivedVisual || arrived || step.toStop && nav == null) {
                step = null
            }
            // Each branch opens its own replace group, so the slots of the shown and hidden
            // layouts never mix.
            if (showDetails) {
                composer.startReplaceGroup(-485831590)
                val place = cleanPlaceName(hud.stopName)
                val placeLabel = if (departureMode) {
                    // In departure mode the label is the first part returned by splitPlace, or the
                    // whole trimmed name when splitPlace returns null.
                    StopTextParser.splitPlace(place)?.first ?: place.trim()
                } else {
                    StopTextParser.shortStopName(place)
                }
                // Priority order: arrived gives empty text, an unknown distance gives an en dash,
                // then the step, then a finite nav distance, then the turn text, then the HUD
                // text.
                val distanceText = when {
                    arrived -> ""
                    hud.distanceUnknown -> "\u2013"
                    step != null -> step.distanceText
                    nav != null && nav.distanceMeters.isFinite() -> GeoUtils.formatDistance(nav.distanceMeters)
                    hasTurn -> hud.maneuverDistanceText
                    else -> hud.distanceText
                }
                val distance = StopTextParser.formatDistance(if (distanceText == "\u2713") "" else distanceText)
                // Follows the same priority as the text, but in meters. Being finished gives 0,
                // and an unknown distance gives null, so progress later falls back to its stored
                // value.
                var remainingMeters: Double? = if (!arrived && !arrivedVisual) {
                    when {
                        step != null -> step.distanceMeters
                        nav != null && nav.distanceMeters.isFinite() -> nav.distanceMeters
                        hasTurn -> StopTextParser.parseMeters(hud.maneuverDistanceText)
                        else -> StopTextParser.parseMeters(hud.distanceText)
                    }
                } else {
                    0.0
                }
                if (hud.distanceUnknown && !arrived && !arrivedVisual) {
                    remainingMeters = null
                }
                val finished = arrived || arrivedVisual
                val routeRef = state.trip.route
                // With no route this is null, and string interpolation writes the word null into
                // the timetable key.
                val nextRunKey = if (routeRef != null) {
                    routeRef.ref + "|" + routeRef.direction + "|" + routeRef.departure
                } else {
                    null
                }
                val timetableKey = "$destination|$nextRunKey"

                // The arrival time is frozen per key once the trip is finished
                val keyChanged = composer.changed(finished) or composer.changed(timetableKey)
                var arrivalTimeValue = composer.rememberedValue()
                if (keyChanged || arrivalTimeValue == Composer.Empty) {
                    val now = TimeSource.now()
                    // While not finished, the shared cache is cleared and the arrival text stays
                    // empty. Once finished, a cached time with the same key is reused; otherwise
                    // the current time is stored. A later key change therefore restamps the time.
                    val frozenMillis: Long? = if (!finished) {
                        ArrivalTimeCache.frozen = null
                        null
                    } else {
                        val frozen = ArrivalTimeCache.frozen
                        if (frozen != null && frozen.first == timetableKey) {
                            frozen.second
                        } else {
                            ArrivalTimeCache.frozen = Pair(timetableKey, now)
                            now
                        }
                    }
                    val clockText = if (frozenMillis != null) {
                        // The frozen milliseconds are read in the default calendar's time zone
                        // before formatting as hours and minutes.
                        val calendar = Calendar.getInstance()
                        calendar.timeInMillis = frozenMillis
                        Clock.hhmm(calendar)
                    } else {
                        null
                    }
                    arrivalTimeValue = clockText ?: ""
                    composer.updateRememberedValue(arrivalTimeValue)
                }
                val arrivalTime = arrivalTimeValue as String

                val scheduledRoute = state.trip.route
                val nextDepartureHhmm: String? = if (scheduledRoute != null) {
                    val selectedDeparture = hud.departureTime
                    val routeDeparture = scheduledRoute.departure
                    val busStopTimes = scheduledRoute.stopTimes
                    val stopCount = scheduledRoute.stops.size
                    val stopIndex = hud.stopIndex
                    // A stop offset is taken only when the stop-time list is as long as the stop
                    // list. An index outside the list yields null.
                    val offsetSeconds = if (busStopTimes.size == stopCount) busStopTimes.getOrNull(stopIndex) else null
                    val departureMinutes = StopTextParser.parseMinutes(selectedDeparture)
                    // Accepts offsets from 0 to 21600 seconds, and only when the route departure
                    // parses to the same minutes as the selected HUD departure.
                    if (departureMinutes != null && offsetSeconds != null && offsetSeconds >= 0 && offsetSeconds < 21601 &&
                        StopTextParser.parseMinutes(routeDeparture) == departureMinutes
                    ) {
                        // Example: departure 07:15 is 435 minutes; an offset of 1830 s adds 30
                        // minutes, giving 465, which is 07:45. From 23:50, 1200 s gives 1450 %
                        // 1440 = 10, which is 00:10.
                        val finalMinutes = (offsetSeconds / 60 + departureMinutes) % 1440
                        Clock.hhmm(finalMinutes / 60, finalMinutes % 60)
                    } else {
                        null
                    }
                } else {
                    null
                }

                // The first matching case wins, in this order: arrived, step, turn, before
                // departure, check mark, no stop name, skip, departure mode, known stop time,
                // default.
                val model: Card106Model
                if (arrived) {
                    // Reads valueState directly, because nav was already set to null once arrived.
                    val navName = valueState.value?.destinationName
                    val arrivedName = cleanPlaceName(navName ?: "")
                    model = Card106Model(
                        Glyph("flag"), headline("Arrivato"),
                        sub = AnnotatedString(if (!arrivedName.isBlank()) arrivedName else place),
                        dist = arrivalTime, label = "ARRIVO"
                    )
                } else if (step != null) {
                    // A roundabout instruction ending in the exit word gets the roundabout prefix,
                    // so the headline names the roundabout.
                    val instruction = if (step.kind.isRoundabout() && step.instruction.endsWith("uscita")) {
                        "Rotonda, " + step.instruction
                    } else {
                        step.instruction
                    }
                    // The subtitle is chosen in this order: a formatted street; for a stop target,
                    // the nav destination; the stop name with a prefix; otherwise none.
                    val sub: AnnotatedString? = if (!step.street.isBlank()) {
                        AnnotatedString(StopTextParser.formatStreet(step.street))
                    } else if (step.toStop) {
                        val towardName = nav?.destination?.name
                        val navName = nav?.destinationName ?: ""
                        // Prefers the trimmed destination name, then the display form of the nav
                        // destination name. A blank result leaves no subtitle.
                        val target = (towardName?.trim()?.takeIf { it.isNotEmpty() } ?: StopName.display(navName))
                            .takeIf { !it.isBlank() }
                        if (target != null) AnnotatedString("Verso " + target) else null
                    } else if (!hud.stopName.isBlank()) {
                        // The prefix marks a skipped stop, a plain stop outside departure mode, or
                        // a heading in departure mode.
                        val prefix = when {
                            hud.skipStop -> "Fermata soppressa: "
                            !departureMode -> "Fermata "
                            else -> "Verso "
                        }
                        AnnotatedString(prefix + place)
                    } else {
                        null
                    }
                    model = Card106Model(ManeuverGlyph(step), headline(instruction), sub = sub, dist = distance, poi = step.poi)
                } else if (hasTurn) {
                    // Replaces the middle-dot separator with a comma. A blank turn text falls back
                    // to the continue headline.
                    val turnText = hud.maneuverText.replace("Rotonda \u00b7 ", "Rotonda, ")
                    val sub = if (hud.stopName.isBlank()) {
                        null
                    } else {
                        AnnotatedString((if (!departureMode) "Fermata " else "Verso ") + place)
                    }
                    model = Card106Model(
                        TurnGlyph(hud.maneuverType),
                        headline(if (turnText.isBlank()) "Prosegui" else turnText),
                        sub = sub, dist = distance
                    )
                } else if (hud.beforeDeparture) {
                    // A named POI is shown highlighted. Otherwise the next POI is shown with a
                    // prefix, or nothing at all.
                    val poi = if (nav != null && !nav.poiName.isBlank()) {
                        nav.poiName
                    } else if (nav != null && !nav.nextPoi.isBlank()) {
                        "poi " + nav.nextPoi
                    } else {
                        ""
                    }
                    val departureTime = hud.departureTime
                    // The nav bearing takes precedence over the HUD bearing for the direction
                    // glyph.
                    val bearing = nav?.bearing ?: hud.bearing
                    // When a departure time exists it replaces the distance and brings the
                    // departure label with it.
                    model = Card106Model(
                        Glyph(bearing.toFloat(), "dir"),
                        headline(directionLabel(hud.direction)),
                        sub = AnnotatedString(if (hud.stopName.isBlank()) "In attesa del GPS\u2026" else place),
                        dist = if (!departureTime.isBlank()) departureTime else distance,
                        poi = poi,
                        poiHighlighted = nav != null && !nav.poiName.isBlank(),
                        label = if (!departureTime.isBlank()) "PARTENZA" else ""
                    )
                } else if (arrivedVisual) {
                    var finalPlace = place
                    // Shows the route's last stop when it has a non-blank name, cleaned the same
                    // way as the HUD stop name.
                    val lastStopName = state.trip.route?.stops?.lastOrNull()?.name?.takeIf { !it.isBlank() }
                    if (lastStopName != null) {
                        finalPlace = cleanPlaceName(lastStopName)
                    }
                    model = Card106Model(
                        Glyph("flag"),
                        headline(if (departureMode) "Arrivo" else "Capolinea raggiunto"),
                        sub = AnnotatedString(if (!departureMode) StopTextParser.shortStopName(finalPlace) else finalPlace),
                        dist = arrivalTime, label = "ARRIVO"
                    )
                } else if (hud.stopName.isBlank()) {
                    // The searching flag forces progress to 0 further down.
                    model = Card106Model(
                        Glyph("gps"), headline("In attesa del GPS"),
                        sub = AnnotatedString("Cerco il segnale\u2026"), dist = "\u2013", searching = true
                    )
                } else if (showSkip) {
                    // Highlights the headline and strikes through the stop to signal a stop not to
                    // serve.
                    model = Card106Model(
                        Glyph("nobus"), headline("Non fermare"), highlightMain = true,
                        sub = AnnotatedString(placeLabel), dist = distance, strikeSub = true
                    )
                } else if (departureMode) {
                    model = Card106Model(
                        Glyph("dir"), headline(directionLabel(hud.direction)),
                        sub = AnnotatedString(placeLabel), dist = distance
                    )
                } else if (nextDepartureHhmm != null) {
                    // The non-breaking space keeps the time on the same line as the words before
                    // it, and the time is drawn in the accent color.
                    val main = buildAnnotatedString {
                        append("Fermata delle")
                        append('\u00a0')
                        withStyle(SpanStyle(color = StopTextParser.accentColor)) {
                            append(nextDepartureHhmm)
                        }
                    }
                    model = Card106Model(Glyph("bus"), main, sub = AnnotatedString(placeLabel), dist = distance)
                } else {
                    model = Card106Model(
                        Glyph("bus"), headline(directionLabel(hud.direction)),
                        sub = AnnotatedString(placeLabel), dist = distance
                    )
                }

                // Remembered once with no key, so the progress maps last for as long as this slot
                // stays in the composition.
                var memoryValue = composer.rememberedValue()
                if (memoryValue == Composer.Empty) {
                    memoryValue = ProgressMemory()
                    composer.updateRememberedValue(memoryValue)
                }
                val memory = memoryValue as ProgressMemory
                val maneuverGlyph = model.glyph as? ManeuverGlyph
                // Maneuver cards are keyed by step id; every other card uses its texts plus the
                // stop name. Each target therefore gets its own distance baseline.
                val progressKey = maneuverGlyph?.let { Keys.prefixed(it.step.id, "mnv:") }
                    ?: (model.main.text + "|" + (model.sub?.text ?: "") + "|" + hud.stopName)
                // Searching gives 0 and finished gives 1. Otherwise progress is measured against
                // the largest distance seen for the key.
                val progress: Float = if (model.searching) {
                    0.0f
                } else if (finished) {
                    1.0f
                } else {
                    val progressByKey = memory.progressByKey
                    val maxDistances = memory.maxDistances
                    if (remainingMeters != null && remainingMeters.isFinite() && !(remainingMeters < 0.0)) {
                        // Removing and reinserting moves the key last in iteration order for an
                        // insertion-ordered map. The loop then drops keys.first() from both maps
                        // until only six remain.
                        val max = maxOf(maxDistances[progressKey] ?: 0.0, remainingMeters)
                        maxDistances.remove(progressKey)
                        maxDistances[progressKey] = max
                        // Keep only the most recent keys
                        while (maxDistances.size > 6) {
                            val oldest = maxDistances.keys.first()
                            maxDistances.remove(oldest)
                            progressByKey.remove(oldest)
                        }
                        // Example: a max of 800 m with 200 m left gives 1 − 0.25 = 0.75. A max of
                        // 0 gives 1. Null, negative or non-finite distances reuse the stored
                        // value, or 0.
                        val value = if (max <= 0.0) {
                            1.0f
                        } else {
                            (1.0 - remainingMeters / max).toFloat().coerceIn(0.0f, 1.0f)
                        }
                        progressByKey[progressKey] = value
                        value
                    } else {
                        progressByKey[progressKey] ?: 0.0f
                    }
                }

                // A simulated glyph key replaces the card with a fixed sample
                val simKey = simState.value?.glyphKey
                var shownModel: Card106Model? = null
                if (simKey != null) {
                    // Keys ring1 to ring9 build a roundabout sample. Exit 5 or more uses six arms,
                    // exit 4 uses four, lower exits use three. The arm at index exit − 1 is
                    // flagged; for example, exit 2 flags the 180° arm.
                    val ringMatch = Regex("ring([1-9])").matchEntire(simKey)
                    shownModel = if (ringMatch != null) {
                        val exit = ringMatch.groupValues[1].toInt()
                        val angles = if (exit >= 5) {
                            listOf(35.0f, 65.0f, 130.0f, 200.0f, 265.0f, 325.0f)
                        } else if (exit >= 4) {
                            listOf(60.0f, 130.0f, 220.0f, 300.0f)
                        } else {
                            listOf(90.0f, 180.0f, 270.0f)
                        }
                        val arms = angles.mapIndexed { index, angle -> RouteArm(angle, index == exit - 1) }
                        val shape = GeoUtils.roundaboutShape(RoadblockLayout(arms, exit))
                        // Exits of four and above use a longer sample distance and progress than
                        // lower exits.
                        if (exit >= 4) {
                            demoCard(RoundaboutGlyph(shape, exit), "Rotonda, ${exit}\u00aa uscita", "Via Industriale", "400 m", 0.62f)
                        } else {
                            demoCard(RoundaboutGlyph(shape, exit), "Rotonda, ${exit}\u00aa uscita", "Via Bezzecca", "250 m", 0.4f)
                        }
                    } else {
                        // Any other key maps to a fixed sample card. An unknown key gives null,
                        // and the computed model is shown instead.
                        when (simKey) {
                            "slight-right" -> demoCard(TurnGlyph("slight-right"), "Leggermente a destra", "Strada Provinciale 19", "300 m", 0.55f)
                            "sharp-left" -> demoCard(TurnGlyph("sharp-left"), "Svolta decisa a sinistra", "Via Roma", "90 m", 0.18f)
                            "slight-left" -> demoCard(TurnGlyph("slight-left"), "Leggermente a sinistra", "Via Brescia", "300 m", 0.55f)
                            "km" -> demoCard(TurnGlyph("straight"), "Prosegui", "Strada Statale 45 bis Gardesana Occidentale", "12,6 km", 0.05f)
                            "bus" -> demoCard(Glyph("bus"), "Fermata delle", "Piazza Battisti", "600 m", 0.48f)
                            "dir" -> demoCard(Glyph(35.0f, "dir"), "Vai al capolinea", "Brescia \u00b7 Autostazione", "07:15", 0.7f, label = "PARTENZA")
                            "gps" -> demoCard(Glyph("gps"), "In attesa del GPS", "Cerco il segnale\u2026", "\u2014", 0.0f)
                            "flag" -> demoCard(Glyph("flag"), "Capolinea raggiunto", "Brescia \u00b7 Autostazione", "07:48", 1.0f, label = "ARRIVO")
                            "left" -> demoCard(TurnGlyph("left"), "Svolta a sinistra", "Via Dante", "80 m", 0.22f)
                            "long" -> demoCard(TurnGlyph("slight-left"), "Leggermente a sinistra", "Strada Provinciale 668 Lenese \u2013 Variante di Manerbio", "1,4 km", 0.78f)
                            "stop" -> demoCard(Glyph("bus"), "Prossima fermata", "Quinzano d'Oglio \u00b7 Piazza Garibaldi", "1,2 km", 0.1f)
                            "dirkm" -> demoCard(Glyph(-120.0f, "dir"), "Vai al capolinea", "Brescia \u00b7 Autostazione", "2,4 km", 0.3f)
                            "nobus" -> demoCard(Glyph("nobus"), "Non fermare", "Ghedi \u00b7 Via Garibaldi", "400 m", 0.35f)
                            "right" -> demoCard(TurnGlyph("right"), "Svolta a destra", "Via Milano", "120 m", 0.3f)
                            "stale" -> demoCard(Glyph("bus"), "Fermata delle", "Leno \u00b7 Piazza Battisti", "\u2014", 0.48f)
                            "trasf" -> demoCard(Glyph("dir"), "Trasferimento", "Monticelli", "19 km", 0.0f)
                            "uturn" -> demoCard(TurnGlyph("uturn"), "Inversione", "Via Mazzini", "80 m", 0.15f)
                            "sharp-right" -> demoCard(TurnGlyph("sharp-right"), "Svolta decisa a destra", "Via Garibaldi", "90 m", 0.18f)
                            "straight" -> demoCard(TurnGlyph("straight"), "Prosegui", "Via Cremona", "1,2 km", 0.86f)
                            else -> null
                        }
                    }
                }
                if (shownModel == null) {
                    // Only the computed model receives the measured progress; sample cards keep
                    // their own fixed progress.
                    shownModel = model.copy(progress = progress)
                }
                showInfoCard(shownModel, scale, null, composer, 0)
                composer.endReplaceGroup()
            } else {
                // An empty group keeps the group structure the same shape when details are hidden.
                composer.startReplaceGroup(-477501642)
                composer.endReplaceGroup()
            }
            if (!cardOnly) {
                composer.startReplaceGroup(-477430869)
                // Spacer height is 14 dp with round edges and 8 dp otherwise.
                Spacer(composer, buttonModifier.height((if (roundEdges) 14 else 8).dp))
                // The action is rebuilt when arrived changes or when state is a different
                // instance. `or` keeps both checks running on every pass.
                val actionChanged = composer.changed(arrived) or composer.changedInstance(state)
                var actionValue = composer.rememberedValue()
                if (actionChanged || actionValue == Composer.Empty) {
                    actionValue = CardAction(arrived, state, 0)
                    composer.updateRememberedValue(actionValue)
                }
                @Suppress("UNCHECKED_CAST")
                val action = actionValue as () -> Unit
                if (compact) {
                    composer.startReplaceGroup(-1262302439)
                    // Remembered once without keys, so the same callback instance is reused across
                    // recompositions.
                    var callbackValue = composer.rememberedValue()
                    if (callbackValue == Composer.Empty) {
                        callbackValue = LayoutCallback(9)
                        composer.updateRememberedValue(callbackValue)
                    }
                    @Suppress("UNCHECKED_CAST")
                    buttonModifier = buttonModifier.onGloballyPositioned(callbackValue as (LayoutCoordinates) -> Unit)
                    composer.endReplaceGroup()
                } else {
                    composer.startReplaceGroup(-1262291916)
                    composer.endReplaceGroup()
                }
                ActionButton(action, buttonModifier, composer, 0, 0)
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(-476313226)
                composer.endReplaceGroup()
            }
            // Closes the column node opened by startReusableNode.
            composer.endNode()
        } else {
            // Runs when shouldExecute declines; the whole group is reused without recomputing the
            // card.
            composer.skipToGroupEnd()
        }
    }
}
