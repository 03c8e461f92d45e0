/*
 * Implements one untyped function whose behaviour is picked by the index given at construction;
 * invoke casts its argument to the type that case expects, then returns a changed copy, a derived
 * value, or Unit after setting fields on a builder or scope. The cases cover map UI state, file
 * helpers, decoder flags, manifest handling, key strings, Mapbox zoom interpolation and layer
 * styling, accessibility semantics, and Compose drawing. Cases 16 and 18 build new instances with
 * indices 10 and 9 for their icon sizes, so those indices must keep their meaning.
 */
package app.guidance

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import app.drive.MapUiState
import app.serial.DecodeFlags
import app.serial.isCoerce
import app.ui2.RoutePalette
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.generated.LineLayerDsl
import com.mapbox.maps.extension.style.layers.generated.SymbolLayerDsl
import com.mapbox.maps.extension.style.layers.properties.generated.IconRotationAlignment
import com.mapbox.maps.extension.style.layers.properties.generated.LineCap
import com.mapbox.maps.extension.style.layers.properties.generated.LineJoin
import com.mapbox.maps.extension.style.layers.properties.generated.SymbolPlacement
import it.arriva.pilot.data.CodiceVoce
import it.arriva.pilot.data.HistRun
import it.arriva.pilot.data.OfflineManifest
import it.arriva.pilot.data.TurnoRun
import java.io.File
import java.io.FileOutputStream

/**
 * Any index other than 0 to 28 falls through to the else branch, which expects a ContentDrawScope.
 */
internal class MapStyleLambda(private val caseIndex: Int) : ((Any?) -> Any?) {

    /**
     * Every case casts to a non-null type, so a null or wrongly typed argument throws at the cast.
     */
    override fun invoke(p0: Any?): Any? {
        return when (caseIndex) {
            // Returns a new state with only the HUD flagged stale; the argument itself is not
            // changed.
            0 -> (p0 as MapUiState).copy(hud = (p0 as MapUiState).hud.copy(stale = true))
            // Sets the home flag and the HUD status text in one copy, so the returned state never
            // has one without the other.
            1 -> (p0 as MapUiState).copy(
                home = (p0 as MapUiState).home.copy(gpsActive = true),
                hud = (p0 as MapUiState).hud.copy(gpsStatus = "GPS attivo"),
            )
            // Only the first character is uppercased; an empty string comes back empty.
            2 -> (p0 as String).replaceFirstChar { it.uppercaseChar() }
            3 -> (p0 as File).lastModified()
            4 -> (p0 as File).name
            // The returned stream is open and belongs to the caller, who must close it.
            5 -> FileOutputStream(p0 as File)
            // Mutates the flags in place and returns Unit rather than a value.
            6 -> {
                (p0 as DecodeFlags).isLenient = true
                (p0 as DecodeFlags).isCoerce = false
                Unit
            }
            7 -> {
                val m = p0 as OfflineManifest
                // Example: clipsVer 2 with clipsDone true gives a copy with clipsDone false;
                // clipsVer 3, or clipsDone already false, returns the same manifest.
                if (m.clipsVer == 3 || !m.clipsDone) m
                else m.copy(clipsDone = false)
            }
            // Joins l and c with a hyphen.
            8 -> with(p0 as CodiceVoce) { "$l-$c" }
            9 -> {
                // icon size by zoom level
                (p0 as Expression.InterpolatorBuilder).let {
                    // Linear over zoom: zoom 12.5 is halfway from 11 to 14, giving 0.775; zooms
                    // outside 11 to 16.5 keep the end values.
                    it.linear()
                    it.zoom()
                    it.stop {
                        literal(11.0)
                        literal(0.7)
                    }
                    it.stop {
                        literal(14.0)
                        literal(0.85)
                    }
                    it.stop {
                        literal(16.5)
                        literal(1.0)
                    }
                    Unit
                }
            }
            // Two stops only: zoom 14.75, halfway from 13 to 16.5, gives 0.85.
            10 -> {
                (p0 as Expression.InterpolatorBuilder).let {
                    it.linear()
                    it.zoom()
                    it.stop {
                        literal(13.0)
                        literal(0.7)
                    }
                    it.stop {
                        literal(16.5)
                        literal(1.0)
                    }
                    Unit
                }
            }
            // Cases 11 to 15 each add one zoom-then-value literal pair, the same pairs used as
            // stops in cases 9 and 10.
            11 -> {
                (p0 as Expression.ExpressionBuilder).let {
                    it.literal(13.0)
                    it.literal(0.7)
                    Unit
                }
            }
            12 -> {
                (p0 as Expression.ExpressionBuilder).let {
                    it.literal(16.5)
                    it.literal(1.0)
                    Unit
                }
            }
            13 -> {
                (p0 as Expression.ExpressionBuilder).let {
                    it.literal(11.0)
                    it.literal(0.7)
                    Unit
                }
            }
            14 -> {
                (p0 as Expression.ExpressionBuilder).let {
                    it.literal(14.0)
                    it.literal(0.85)
                    Unit
                }
            }
            15 -> {
                (p0 as Expression.ExpressionBuilder).let {
                    it.literal(16.5)
                    it.literal(1.0)
                    Unit
                }
            }
            16 -> {
                (p0 as SymbolLayerDsl).let {
                    // Hides the chevrons below zoom 13, so the 0.7 floor of case 10 is the
                    // smallest size ever shown.
                    it.minZoom(13.0)
                    // Repeats the icon along each line every 90 units, and MAP rotation turns each
                    // icon with the line's direction.
                    it.symbolPlacement(SymbolPlacement.LINE)
                    it.symbolSpacing(90.0)
                    it.iconImage("dev2-chev")
                    // Together with the next line, keeps collision handling from dropping chevrons
                    // or hiding other symbols.
                    it.iconAllowOverlap(true)
                    it.iconIgnorePlacement(true)
                    it.iconRotationAlignment(IconRotationAlignment.MAP)
                    // Inside the interpolate block the receiver is the InterpolatorBuilder that
                    // case 10 expects.
                    it.iconSize(Expression.interpolate { MapStyleLambda(10).invoke(this) })
                    Unit
                }
            }
            17 -> {
                (p0 as LineLayerDsl).let {
                    // A fixed-width, slightly transparent line whose round caps and joins smooth
                    // sharp turns.
                    it.lineColor("#E8930C")
                    it.lineWidth(6.0)
                    it.lineOpacity(0.9)
                    it.lineCap(LineCap.ROUND)
                    it.lineJoin(LineJoin.ROUND)
                    Unit
                }
            }
            18 -> {
                (p0 as SymbolLayerDsl).let {
                    // Only features whose "k" property equals "x" get this icon, sized by case 9's
                    // three stops.
                    it.filter(Expression.eq(Expression.get("k"), Expression.literal("x")))
                    it.iconImage("dev-x")
                    it.iconAllowOverlap(true)
                    it.iconIgnorePlacement(true)
                    it.iconSize(Expression.interpolate { MapStyleLambda(9).invoke(this) })
                    Unit
                }
            }
            // Joins k, n and sigla with '#'.
            19 -> with(p0 as HistRun) { "$k#$n#$sigla" }
            // Cases 20, 23 and 25 do the same thing.
            20 -> (p0 as SemanticsPropertyReceiver).heading()
            21 -> {
                (p0 as SemanticsPropertyReceiver).contentDescription = "Le tracce del turno"
                Unit
            }
            22 -> (p0 as DrawScope).let { scope ->
                val width = scope.size.width
                // elliptical glow spreading from the top-right corner
                scope.withTransform({
                    // Scales around the top-right corner so the circle of radius width becomes an
                    // ellipse 1.4 times width across and 0.9 times height tall; for a 300 by 200
                    // area the y scale is 0.6 and the ellipse is 420 by 180.
                    scale(1.4f, size.height * 0.9f / width, Offset(size.width, 0f))
                }) {
                    // Fades from the core colour over the first 58 percent of the radius, then
                    // stays flat at the fade colour.
                    val brush = Brush.radialGradient(
                        0.00f to RoutePalette.haloCore,
                        0.58f to RoutePalette.haloFade,
                        1.00f to RoutePalette.haloFade,
                        center = Offset(size.width, 0f),
                        radius = width,
                    )
                    // The rect is oversized before scaling so it still covers the area afterwards;
                    // for 300 by 200 it spans x from -300 to 600 and y from -200 to 1200, which
                    // maps to -540 to 720 and -120 to 720.
                    drawRect(
                        brush = brush,
                        topLeft = Offset(-size.width, -size.height),
                        size = Size(size.width * 3f, width * 2f + size.height * 4f),
                    )
                }
            }
            23 -> (p0 as SemanticsPropertyReceiver).heading()
            // Marks the node as a heading and gives it its own spoken text.
            24 -> (p0 as SemanticsPropertyReceiver).let {
                it.heading()
                it.contentDescription = "Polarnik"
                Unit
            }
            25 -> (p0 as SemanticsPropertyReceiver).heading()
            // Appends "trn" directly after n, so an n of 4 gives "4trn".
            26 -> with(p0 as TurnoRun) { "${n}trn" }
            27 -> (p0 as SemanticsPropertyReceiver).heading()
            // Drawing into a separate offscreen buffer lets a DstIn blend, like the else branch's,
            // mask only this layer's content and not what lies beneath.
            28 -> {
                (p0 as GraphicsLayerScope).compositingStrategy = CompositingStrategy.Offscreen
                Unit
            }
            else -> with(p0 as ContentDrawScope) {
                // DstIn keeps the content only where the gradient is opaque. 12.toDp() reads 12 as
                // pixels, so the stop is 12 / density / height; at density 2 and height 240 that
                // is 0.025, a fade about 6 pixels tall. coerceIn clamps it to 1 when the content
                // is very short.
                drawContent()
                // fades the top edge of the content
                drawRect(
                    brush = Brush.verticalGradient(
                        0f to Color.Transparent,
                        (12.toDp().value / size.height).coerceIn(0f, 1f) to Color.Black,
                    ),
                    blendMode = BlendMode.DstIn,
                )
            }
        }
    }
}
