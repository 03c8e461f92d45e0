/*
 * Provides map-screen helpers: a builder block placing the Mapbox logo at given top and right
 * margins, a linear function of an index, three painters for the chevron, S and X marker images
 * that DevRouteOverlay registers in the style, and the snapping that pulls a coordinate onto a
 * route polyline. The painters take a square size in pixels and draw every shape as fractions of
 * it, so the artwork scales with the size. LogoMarginUpdater wraps the logo block as a Function1
 * chosen by kind.
 */
package app.ui2

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Typeface
import com.mapbox.geojson.Point
import com.mapbox.maps.plugin.logo.generated.LogoSettings

/** Logo Mapbox in alto a destra (53 = Gravity.TOP | Gravity.RIGHT) con i margini dati. */
fun logoSettingsUpdate(top: Float, right: Float): LogoSettings.Builder.() -> Unit = {
    position = 53
    marginTop = top
    marginRight = right
    marginBottom = 0f
    marginLeft = 0f
}

/** Valore lineare sull'indice: base + step * i. */
fun linearOffset(base: Float, step: Float): (Int) -> Float = { step * it + base }

/** Chevron bianco bordato del colore dato (immagine "dev2-chev"). */
fun createChevronMarker(sizePx: Int, color: Int): Bitmap {
    val bmp = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bmp)
    val s = sizePx.toFloat()
    val left = 0.3f * s
    val path = Path().apply {
        moveTo(left, 0.18f * s)
        lineTo(0.74f * s, 0.5f * s)
        lineTo(left, 0.82f * s)
    }
    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; strokeCap = Paint.Cap.ROUND; strokeJoin = Paint.Join.ROUND
        this.color = color; strokeWidth = left
    }
    // The same path is stroked twice: first in the given colour at 0.3·size, then in white at
    // 0.16·size over it, leaving a coloured rim of 0.07·size on each side. At 14 px the path runs
    // (4.2, 2.52) → (10.36, 7) → (4.2, 11.48) with strokes of 4.2 and 2.24 px.
    canvas.drawPath(path, paint)
    paint.color = Color.WHITE
    paint.strokeWidth = s * 0.16f
    canvas.drawPath(path, paint)
    return bmp
}

/** Marker arancio con "S" (tappa). */
fun createOrangeMarker(sizePx: Int): Bitmap {
    val bmp = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bmp)
    val s = sizePx.toFloat()
    val center = s / 2f

    val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL; color = Color.parseColor("#E8930C") }
    canvas.drawCircle(center, center, center - 1f, fill)

    val ring = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; color = Color.WHITE; strokeWidth = s * 0.09f }
    // The radius shrinks by half the stroke width so the white ring stays inside the filled circle
    // and the bitmap edge.
    canvas.drawCircle(center, center, center - 1f - ring.strokeWidth / 2f, ring)

    val letter = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#0C1F33"); textSize = s * 0.62f
        textAlign = Paint.Align.CENTER; typeface = Typeface.DEFAULT_BOLD
    }
    // ascent is negative and descent positive, so subtracting their mean puts the glyph's vertical
    // middle on the centre.
    val yBase = center - ((letter.descent() + letter.ascent()) / 2f)
    canvas.drawText("S", center, yBase, letter)
    return bmp
}

/** Marker rosso con X bianca (fermata rimossa). */
fun createRedMarker(sizePx: Int): Bitmap {
    val bmp = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bmp)
    val s = sizePx.toFloat()
    val center = s / 2f

    val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL; color = Color.parseColor("#C63339") }
    canvas.drawCircle(center, center, center - 1f, fill)

    val ring = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; color = Color.WHITE; strokeWidth = s * 0.09f }
    canvas.drawCircle(center, center, center - 1f - ring.strokeWidth / 2f, ring)

    val x = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; strokeWidth = s * 0.13f; strokeCap = Paint.Cap.ROUND }
    // At 26 px the arms run from 8.06 to 17.94 px on both axes.
    val off = s * 0.31f
    canvas.drawLine(off, off, s - off, s - off, x)
    canvas.drawLine(off, s - off, s - off, off, x)
    return bmp
}

/** Proietta (lat, lng) sul punto più vicino della polilinea se entro 60 m, altrimenti restituisce il punto stesso. */
fun snapToPolyline(polyline: List<Point>, lat: Double, lng: Double): Point {
    // Fewer than two points gives no segment, so the input point is returned unchanged.
    if (polyline.size < 2) return Point.fromLngLat(lng, lat)
    // Vertices are turned into metres in a flat frame centred on the query point, so the query is
    // the origin. At latitude 0, mPerDegLat is 111132.92 − 559.82 + 1.175 − 0.0023 ≈ 110574.27 and
    // mPerDegLng is 111320.
    val cosLat = kotlin.math.cos(Math.toRadians(lat))
    val mPerDegLat = 111_132.92 - 559.82 * kotlin.math.cos(2 * Math.toRadians(lat)) + 1.175 * kotlin.math.cos(4 * Math.toRadians(lat)) - 0.0023 * kotlin.math.cos(6 * Math.toRadians(lat))
    val mPerDegLng = 111_320.0 * cosLat
    var bestD2 = Double.MAX_VALUE
    var bestLat = lat
    var bestLng = lng
    for (i in 0 until polyline.size - 1) {
        val ax = (polyline[i].longitude() - lng) * mPerDegLng
        val ay = (polyline[i].latitude() - lat) * mPerDegLat
        val bx = (polyline[i + 1].longitude() - lng) * mPerDegLng
        val by = (polyline[i + 1].latitude() - lat) * mPerDegLat
        val dx = bx - ax
        val dy = by - ay
        // t projects the origin onto segment AB as −(A·d)/|d|², clamped to [0, 1] so the point
        // stays on the segment. The 1e-9 floor avoids dividing by zero on a zero-length segment,
        // where the numerator is 0 and t becomes vertex A.
        val denom = maxOf(dx * dx + dy * dy, 1e-9)
        val t = (-(ax * dx + ay * dy) / denom).coerceIn(0.0, 1.0)
        val px = ax + t * dx
        val py = ay + t * dy
        val d2 = px * px + py * py
        // Strict < keeps the earlier segment on ties. The same t interpolates lat and lng because
        // the flat projection is linear.
        if (d2 < bestD2) {
            bestD2 = d2
            bestLat = polyline[i].latitude() + (polyline[i + 1].latitude() - polyline[i].latitude()) * t
            bestLng = polyline[i].longitude() + (polyline[i + 1].longitude() - polyline[i].longitude()) * t
        }
    }
    // Farther than 60 m from every segment, the original point is kept.
    return if (kotlin.math.sqrt(bestD2) <= 60.0) Point.fromLngLat(bestLng, bestLat) else Point.fromLngLat(lng, lat)
}

/**
 * map: the logo's margins as MapOrnamentsCollector sets them, [top] px from the top and [right] px
 * from the right (kind 0: [logoSettingsUpdate]'s place, beside the attribution).
 */
class LogoMarginUpdater(private val top: Float, private val right: Float, private val kind: Int) :
    Function1<LogoSettings.Builder, Unit> {
    /**
     * Only kind 0 is handled; any other kind throws IllegalStateException when the builder block
     * runs, not when the object is constructed.
     */
    override fun invoke(builder: LogoSettings.Builder) {
        when (kind) {
            0 -> logoSettingsUpdate(top, right)(builder)
            else -> throw IllegalStateException("no logo kind $kind")
        }
    }
}
