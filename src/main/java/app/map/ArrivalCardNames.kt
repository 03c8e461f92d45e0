@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.map

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.DrawResult
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import app.drive.Hud
import app.drive.SimHudState
import app.guidance.BusNavUi
import app.guidance.GeoUtils
import app.guidance.GlyphArm
import app.guidance.LayoutSource
import app.guidance.RbLayout
import app.guidance.StopCard

/*
 * The names the HUD card's content (ArrivalCardContent2) reads the HUD, the maneuver card
 * (StopCard), the bus-target navigation (BusNavUi) and the simulator's HUD by, its glyphs, its text
 * helpers, and the composable calls it makes in compiled form (composer passed on).
 */

// The HUD: the next stop and its distance ("—" unknown, "✓" at the terminus), the maneuver ahead,
// the approach page (before the run departs: its departure time, the bearing to the first stop,
// the card's label as the direction).
internal val Hud.distanceText: String get() = nextDist
internal val Hud.distanceUnknown: Boolean get() = nextDist == "\u2014"
internal val Hud.stopName: String get() = nextStop
internal val Hud.stopIndex: Int get() = stopIdx
internal val Hud.skipStop: Boolean get() = nextSkipped
internal val Hud.maneuverText: String get() = mnvLabel
internal val Hud.maneuverType: String get() = mnvKind
internal val Hud.maneuverDistanceText: String get() = mnvDistTxt
internal val Hud.beforeDeparture: Boolean get() = approach
internal val Hud.departureTime: String get() = apprDep
internal val Hud.bearing: Int get() = apprBrgRel
internal val Hud.direction: String get() = cardLabel

// The maneuver card of a step.
internal val StopCard.toStop: Boolean get() = bus
internal val StopCard.distanceText: String get() = distTxt
internal val StopCard.distanceMeters: Double get() = distM
internal val StopCard.instruction: String get() = label
internal val StopCard.poi: String get() = eyebrow
internal val StopCard.id: Int get() = stopId
internal fun String.isRoundabout(): Boolean = this == "roundabout"

// The bus-target navigation: active while it has a path and has not arrived.
internal fun BusNavUi.isActive(): Boolean = hasPath && !arrived
internal val BusNavUi.distanceMeters: Double get() = leftM
internal val BusNavUi.destination get() = goto
internal val BusNavUi.destinationName: String get() = dest
internal val BusNavUi.poiName: String get() = note
internal val BusNavUi.nextPoi: String get() = stepName
internal val BusNavUi.bearing: Double? get() = aheadBrg

internal val SimHudState.glyphKey: String? get() = glyph

// The card's glyphs.
internal fun Glyph(name: String): Glyph = PictureItem(name)
internal fun Glyph(rotationDeg: Float, name: String): Glyph = PictureItem(name, rotationDeg)
internal fun TurnGlyph(kind: String): Glyph = Turn(kind)
internal typealias ManeuverGlyph = Mnv
internal val Mnv.step: StopCard get() = model
internal fun RoundaboutGlyph(layout: RbLayout, exit: Int): Glyph = Ring(layout, exit)
internal fun RoadblockLayout(arms: List<GlyphArm>, exit: Int): RbLayout =
    RbLayout(arms, arms.getOrNull(exit - 1)?.a, LayoutSource.SERVER)
/** The ring of a layout as the card draws it: the layout itself. */
internal fun GeoUtils.roundaboutShape(layout: RbLayout): RbLayout = layout

internal fun headline(text: String): AnnotatedString = AnnotatedString(text)

/** A place name as the card shows it: one line, single spaces. */
internal fun cleanPlaceName(name: String): String = name.replace(Regex("\\s+"), " ").trim()

/** The HUD's card label ("PROSSIMA FERMATA", "VAI AL CAPOLINEA") as the card's headline. */
internal fun directionLabel(label: String): String = label.lowercase().replaceFirstChar { it.uppercase() }

internal object StopTextParser {
    val accentColor = Color(0xFFFFB300)

    /** "Town · Stop" split at its separator; null without one. */
    fun splitPlace(place: String): Pair<String, String>? {
        val i = place.indexOf(" \u00b7 ")
        return if (i < 0) null else Pair(place.substring(0, i).trim(), place.substring(i + 3).trim())
    }

    /** The stop's own name, without its town. */
    fun shortStopName(place: String): String = splitPlace(place)?.second ?: place.trim()

    fun formatDistance(text: String): String = text.trim()

    fun formatStreet(street: String): String = street.trim()

    /** Metres of a distance text ("350 m", "1,2 km"); null when it is not one. */
    fun parseMeters(text: String): Double? {
        val m = Regex("^\\s*([0-9]+(?:[.,][0-9]+)?)\\s*(m|km)\\s*$").find(text) ?: return null
        val value = m.groupValues[1].replace(',', '.').toDouble()
        return if (m.groupValues[2] == "km") value * 1000.0 else value
    }

    /** Minutes of the day of "HH:mm"; null when it is not one. */
    fun parseMinutes(text: String): Int? {
        val m = Regex("^\\s*([0-9]{1,2}):([0-9]{2})\\s*$").find(text) ?: return null
        return m.groupValues[1].toInt() * 60 + m.groupValues[2].toInt()
    }
}

/** The card's progress baselines: the largest distance seen per card and the last progress. */
internal class ProgressMemory {
    val maxDistances = LinkedHashMap<String, Double>()
    val progressByKey = HashMap<String, Float>()
}

/**
 * The HUD card drawn from its model: its layout is h3.d0_2 kind 18 (text measured, the card's
 * drawer built) on a canvas 109 dp high, at the density times [scale]. Its texts are its
 * description, as the card is drawn.
 */
@Composable
internal fun InfoCard(model: Card106Model, scale: Float, modifier: Modifier?) {
    val density = LocalDensity.current
    CompositionLocalProvider(LocalDensity provides Density(density.density * scale, density.fontScale)) {
        val measurer = rememberTextMeasurer()
        val wrapped = remember(measurer) { d3.p0_2(measurer) }
        val said = listOfNotNull(model.main.text, model.sub?.text, model.dist).filter { it.isNotBlank() }.joinToString(" \u00b7 ")
        Spacer(
            (modifier ?: Modifier).fillMaxWidth().height(109.dp)
                .clearAndSetSemantics { contentDescription = said }
                .drawWithCache { h3.d0_2(18, model, wrapped).invoke(this) as DrawResult },
        )
    }
}

@Suppress("UNCHECKED_CAST")
internal fun showInfoCard(model: Card106Model, scale: Float, modifier: Modifier?, composer: Composer, changed: Int) =
    (@Composable { InfoCard(model, scale, modifier) } as (Composer, Int) -> Unit).invoke(composer, 0)

// Compose calls in their compiled form.
@Suppress("UNCHECKED_CAST")
internal fun columnMeasurePolicy(vertical: Arrangement.Vertical, horizontal: Alignment.Horizontal, composer: Composer, changed: Int): MeasurePolicy =
    (@Composable { androidx.compose.foundation.layout.columnMeasurePolicy(vertical, horizontal) } as (Composer, Int) -> MeasurePolicy).invoke(composer, 0)

internal fun Updater(composer: Composer): Updater<ComposeUiNode> = Updater<ComposeUiNode>(composer)

internal fun materializeModifier(composer: Composer, modifier: Modifier): Modifier = composer.materialize(modifier)

internal val Composer.compositeKeyHashCode: Int get() = compoundKeyHash

/** No check on a deactivated node in this Compose version. */
internal val ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion: ComposeUiNode.() -> Unit get() = {}

@Suppress("UNCHECKED_CAST")
internal fun Spacer(composer: Composer, modifier: Modifier) =
    (@Composable { Spacer(modifier) } as (Composer, Int) -> Unit).invoke(composer, 0)
