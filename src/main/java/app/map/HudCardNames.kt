package app.map

import app.guidance.GlyphArm
import app.guidance.StopCard
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.PathParser
import androidx.compose.ui.graphics.asAndroidPath

/*
 * The HUD route card's names: the card model, its glyphs and the drawing helpers as the
 * card's drawer (RouteOverlayDrawer, the card's CardDrawer), its layout (h3.d0_2 kind 18) and the
 * icon drawing (ManeuverIcon.kt) read them. The colours are placeholders (no palette of the card
 * is in the tree): a dark panel, white text and icons, an amber accent and a dim grey.
 */

/** The card's drawer under the layout's name. */
internal typealias CardDrawer = RouteOverlayDrawer

/** A maneuver step's glyph, as the layout reads it: its stop card (trip), the step's glyph (progress), the exit (number). */
internal typealias ActiveTripStatus = Mnv
internal val Mnv.trip: StopCard get() = model

/** A roundabout's glyph, as the layout reads it: its exit (number). */
typealias FixedStatus = Ring
val Ring.number: Int get() = exit
/** The exit the icon draws the roundabout with. */
val Ring.layer: Int get() = exit

val StopCard.c: app.guidance.Glyph get() = glyph
val StopCard.progress: app.guidance.Glyph get() = glyph
val app.guidance.Glyph.number: Int get() = exit
fun app.guidance.Glyph.isValid(): Boolean = isRoundabout()
val app.guidance.Glyph.roundaboutIcon: Int get() = exit
val app.guidance.Glyph.roundaboutDirection: Boolean get() = cw
val app.guidance.Glyph.turnIcon: String get() = kind
val app.guidance.Glyph.turnDirection: Int? get() = deg

val GlyphArm.degrees: Float get() = a

/** The card model's fields in the drawer's (a glyph, c highlighted, i struck, j searching, k progress) and the layout's names. */
internal val Card106Model.a: Glyph get() = glyph
internal val Card106Model.c: Boolean get() = highlightMain
internal val Card106Model.i: Boolean get() = strikeSub
internal val Card106Model.j: Boolean get() = searching
internal val Card106Model.k: Float get() = progress
internal val Card106Model.title get() = main
internal val Card106Model.subtitle get() = sub
internal val Card106Model.highlighted: Boolean get() = highlightMain
internal val Card106Model.dimmed: Boolean get() = searching
internal val Card106Model.dimSubtitle: Boolean get() = strikeSub
internal val Card106Model.badge: String get() = label
internal val Card106Model.note: String get() = poi
internal val Card106Model.showNote: Boolean get() = poiHighlighted
internal val Card106Model.distance: String get() = dist
internal val Card106Model.status: Glyph get() = glyph

/** A text laid out one character at a time (measureSpaced): the layouts, their offsets and the width (c). */
typealias SpacedText = PathBuffer
@Suppress("UNCHECKED_CAST")
val PathBuffer.layouts: List<Any?> get() = items as List<Any?>
val PathBuffer.offsets: FloatArray get() = coords
val PathBuffer.c: Float get() = weight

fun drawTextRun(scope: a2.f_2, text: SpacedText, x: Float, baseline: Float) = drawSpacedText(scope, text, x, baseline)
/** The baseline in a line of [lineHeight] for a font of [fontSize] (centerOffset). */
fun adaptiveSize(lineHeight: Float, fontSize: Float): Float = centerOffset(lineHeight, fontSize)
fun drawTurnIcon(scope: a2.f_2, type: String, angle: Int?) = drawManeuver(scope, type, angle)
fun drawSpecialIcon(scope: a2.f_2, kind: String, rotation: Float, color: Long) = drawMarkerIcon(scope, kind, rotation, color)

private fun argb(value: Long): Long = Color(value).value.toLong()

val ROUTE_PANEL_FILL: Long = argb(0xFF14202EL)
val ROUTE_NODE_STROKE: Long = argb(0xFF34475EL)
val ROUTE_NODE_FILL: Long = argb(0xFFFFB300L)
val ROUTE_SPECIAL_BR: Long = argb(0xFFFFFFFFL)
val ROUTE_SPECIAL_DIM: Long = argb(0xFF8A97A8L)

object CardColors {
    val primary: Long = argb(0xFFFFFFFFL)
    val accent: Long = argb(0xFFFFB300L)
    val dim: Long = argb(0xFFB4C0CEL)
    val subtle: Long = argb(0xFF6E7D90L)
    val spacing: Float = 0f
}

object ManeuverColors {
    val icon: Long = argb(0xFFFFFFFFL)
    val gps: Long = argb(0xFF4FC3F7L)
    val warning: Long = argb(0xFFE53935L)
    val outline: Long = argb(0xFF14202EL)
}

/**
 * The icons' path data, which is not in the tree (missing art): each icon is a plain placeholder
 * shape of its own on the 100-unit grid. parsePath reads SVG path data.
 */
object RouteIcons {
    val straightPaths = listOf("M42 20 H58 V80 H42 Z")
    val turnPaths = listOf("M20 42 H80 V58 H20 Z")
    val slightTurnPaths = listOf("M30 30 H70 V70 H30 Z")
    val sharpTurnPaths = listOf("M50 20 L80 80 H20 Z")
    val uturnPaths = listOf("M30 20 H70 V80 H30 Z M42 32 V68 H58 V32 Z")
    const val busPath = "M26 22 H74 V78 H26 Z"
    const val flagPath = "M40 22 H74 V48 H40 Z"

    fun parsePath(data: String): y1.h_2 = y1.h_2(PathParser().parsePathString(data).toPath().asAndroidPath())
}
