/*
 * Draws maneuver and marker icons on a 100-unit grid, and holds text styles and spaced-text
 * helpers. drawManeuver picks a glyph from a type string or a turn angle and passes it through
 * drawManeuverArrow to drawTurnArrow. drawMarkerIcon reuses drawTurnArrow and drawBus.
 * drawRoundabout builds its wedges and exit route as points around an origin using unitVector,
 * normalVector and addQuadraticPoints, maps them with toIconPath, and draws them through
 * drawGlowPath and drawGlowCircle. Every point is passed as a Long packed by offsetOf.
 * measureSpaced produces the per-character layouts and offsets that drawSpacedText later places.
 * (PlaceRow, which joins a place's fields into one string, waits in ManeuverIconPending.kt.)
 */
package app.map

import x1.*
import b1.*
import h3.*
import p3.*
import a2.*
import d3.*
import y1.*
import android.content.res.Configuration
import android.graphics.BlurMaskFilter
import android.graphics.DashPathEffect
import android.graphics.RectF
import app.guidance.DataSource
import app.guidance.GlyphArm
import app.theme.AppFonts

/**
 * Top-level properties in one file initialise in textual order, and textStyle reads this value. It
 * must stay above the style values below, or they would be built before it is set.
 */
val textPlatformStyle = d3.z_2()

/**
 * Each style passes weight, font size, line height, letter spacing and the tabular-figures flag to
 * textStyle. numberStyle and headlineStyle differ only in that flag, and only titleStyle has
 * non-zero spacing (-0.01).
 */
val titleStyle: d3.r0_2 = textStyle(h3.t_2.l, 22, 26, -0.01f, false)
val bodyStyle: d3.r0_2 = textStyle(h3.t_2.j, 17, 22, 0.0f, false)
val largeNumberStyle: d3.r0_2 = textStyle(h3.t_2.l, 33, 36, 0.0f, true)
val numberStyle: d3.r0_2 = textStyle(h3.t_2.l, 28, 36, 0.0f, true)
val headlineStyle: d3.r0_2 = textStyle(h3.t_2.l, 28, 36, 0.0f, false)
val labelStyle: d3.r0_2 = textStyle(h3.t_2.l, 17, 17, 0.0f, false)
val captionStyle: d3.r0_2 = textStyle(h3.t_2.l, 13, 16, 0.0f, false)
val heroNumberStyle: d3.r0_2 = textStyle(h3.t_2.l, 54, 54, 0.0f, true)
val mediumNumberStyle: d3.r0_2 = textStyle(h3.t_2.l, 30, 30, 0.0f, true)

// Packs two floats the way an offset stores them: x in the high word, y in the low word.
private fun offsetOf(x: Float, y: Float): Long =
    (x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xffffffffL)

/**
 * The arithmetic shift copies the sign into the upper bits, but toInt keeps only the low 32, so
 * the high word comes back unchanged. offsetOf(54f, 53f) yields 54f here.
 */
private fun xOf(packed: Long): Float = Float.fromBits((packed shr 32).toInt())

/**
 * offsetOf masks y's bits for this reason: a negative y's raw bits would otherwise sign-extend
 * through toLong and overwrite x. With the mask, xOf and yOf invert offsetOf exactly.
 */
private fun yOf(packed: Long): Float = Float.fromBits((packed and 0xffffffffL).toInt())

/**
 * Equals extent/2 + 0.383 × unit, since 1.066 − 1.366/2 = 0.383. Extent 100 and unit 10 give 10.66
 * + 43.17 = 53.83.
 */
fun centerOffset(extent: Float, unit: Float): Float {
    return unit * 1.066f + (extent - 1.366f * unit) / 2.0f
}

/**
 * Draws a turn arrow on the 100x100 icon grid, optionally mirrored and rotated around the centre.
 */
fun drawTurnArrow(scope: a2.f_2, paths: List<String>, mirrored: Boolean, color: Long, rotation: Float) {
    // Divides the x1.e_2.c value of scope.e() by 100. Every coordinate below, including the box
    // centres, is in grid units.
    val scale = x1.e_2.c(scope.e()) / 100.0f
    val parsed = paths.map { RouteIcons.parsePath(it) }
    // Optical centre of each glyph, moved onto the grid centre before drawing.
    val box: Long = when {
        // Lists are matched with ==, so any list holding the same strings as turnPaths gets its
        // centre. The re-centring test below uses identity (!==) and needs the straightPaths
        // instance itself.
        paths == RouteIcons.turnPaths -> offsetOf(54.0f, 53.0f)
        paths == RouteIcons.slightTurnPaths -> offsetOf(56.0f, 52.0f)
        paths == RouteIcons.sharpTurnPaths -> offsetOf(52.0f, 57.3333f)
        paths == RouteIcons.uturnPaths -> offsetOf(43.0f, 53.0f)
        else -> offsetOf(50.0f, 52.0f)
    }
    val dx: Float
    val dy: Float
    // Only a non-zero rotation of the straightPaths instance takes the else branch. Every other
    // call leaves dx and dy at zero, so the C(dx, dy) pair below changes nothing.
    if (rotation == 0.0f || paths !== RouteIcons.straightPaths) {
        dy = 0.0f
        dx = 0.0f
    } else {
        // Re-centre the rotated straight arrow using the bounds of its rotated extremes.
        val radians = Math.toRadians(rotation.toDouble())
        val cos = Math.cos(radians).toFloat()
        val sin = Math.sin(radians).toFloat()
        // Four extremes of the straight glyph are rotated, and the middle of their bounds is
        // negated into dx and dy. At 30° (cos 0.866, sin 0.5) the x values are -18.75, 18.75,
        // -6.86 and 25.61, so dx ≈ -3.43. The y values span ±32.48, so dy is 0.
        val corners = listOf(
            x1.b_2(offsetOf(0.0f, 37.5f)),
            x1.b_2(offsetOf(0.0f, -37.5f)),
            x1.b_2(offsetOf(-18.75f, -18.75f)),
            x1.b_2(offsetOf(18.75f, -18.75f)),
        )
        val rotated = corners.map { corner ->
            val packed = corner.a
            val x = xOf(packed)
            val y = yOf(packed)
            x1.b_2(offsetOf(x * cos - y * sin, y * cos + x * sin))
        }
        val minX = rotated.minOf { xOf(it.a) }
        val maxX = rotated.maxOf { xOf(it.a) }
        dx = -(minX + maxX) / 2.0f
        val minY = rotated.minOf { yOf(it.a) }
        val maxY = rotated.maxOf { yOf(it.a) }
        dy = -(minY + maxY) / 2.0f
    }
    // Passed as the pivot to u and both inner w calls, so rotation, mirroring and the 1.25 factor
    // all use the grid centre.
    val pivot = offsetOf(50.0f, 50.0f)
    val context = scope.m0()
    val previousSize = context.C()
    // Each nested block pairs C() and q().g() on entry with q().r() and Q(...) in its finally,
    // innermost first. Each C(a, b) is matched by C(-a, -b), so a throw from any draw still
    // unwinds every step in reverse order. The outermost block ends through t0.h_2.n with
    // previousSize instead.
    context.q().g()
    try {
        (context.d as a2.d_2).w(scale, scale, 0L)
        (scope.m0().d as a2.d_2).C(dx, dy)
        try {
            val rotateContext = scope.m0()
            val rotateSize = rotateContext.C()
            rotateContext.q().g()
            try {
                (rotateContext.d as a2.d_2).u(rotation, pivot)
                val flip = if (mirrored) -1.0f else 1.0f
                val flipContext = scope.m0()
                val flipSize = flipContext.C()
                flipContext.q().g()
                try {
                    (flipContext.d as a2.d_2).w(flip, 1.0f, pivot)
                    val zoomContext = scope.m0()
                    val zoomSize = zoomContext.C()
                    zoomContext.q().g()
                    try {
                        (zoomContext.d as a2.d_2).w(1.25f, 1.25f, pivot)
                        // Moves the chosen optical centre onto (50, 50); turnPaths' (54, 53) gives
                        // a shift of (-4, -3).
                        val shiftX = 50.0f - xOf(box)
                        val shiftY = 50.0f - yOf(box)
                        (scope.m0().d as a2.d_2).C(shiftX, shiftY)
                        try {
                            for (path in parsed) {
                                // Every parsed path uses the same colour and the same a2.i_2 built
                                // from 6.5f, so a multi-path glyph has one uniform style.
                                a2.f_2.E(scope, path, color, a2.i_2(6.5f, 0.0f, 1, 1, null, 18), 52)
                            }
                        } finally {
                            (scope.m0().d as a2.d_2).C(-shiftX, -shiftY)
                        }
                    } finally {
                        zoomContext.q().r()
                        zoomContext.Q(zoomSize)
                    }
                } finally {
                    flipContext.q().r()
                    flipContext.Q(flipSize)
                }
            } finally {
                rotateContext.q().r()
                rotateContext.Q(rotateSize)
            }
        } finally {
            (scope.m0().d as a2.d_2).C(-dx, -dy)
        }
    } finally {
        t0.h_2.n(context, previousSize)
    }
}

fun drawManeuverArrow(scope: a2.f_2, paths: List<String>, mirrored: Boolean) {
    // Rotation is fixed at 0, so arrows drawn this way never take the straight-arrow re-centring
    // in drawTurnArrow.
    drawTurnArrow(scope, paths, mirrored, ManeuverColors.icon, 0.0f)
}

/**
 * Draws one of the marker icons ("bus", "dir", "gps", "flag", "nobus"); other kinds draw nothing.
 */
fun drawMarkerIcon(scope: a2.f_2, kind: String, rotation: Float, color: Long) {
    // The bus, gps, flag and nobus branches pass this factor to w themselves, while dir lets
    // drawTurnArrow compute its own.
    val scale = x1.e_2.c(scope.e()) / 100.0f
    val roundStroke = a2.i_2(8.125f, 0.0f, 1, 1, null, 18)
    when (kind) {
        "bus" -> {
            val context = scope.m0()
            val previousSize = context.C()
            context.q().g()
            try {
                (context.d as a2.d_2).w(scale, scale, 0L)
                (scope.m0().d as a2.d_2).C(0.0f, -1.2f)
                try {
                    drawBus(scope, color)
                } finally {
                    (scope.m0().d as a2.d_2).C(-0.0f, 1.2f)
                }
            } finally {
                t0.h_2.n(context, previousSize)
            }
        }
        "dir" -> drawTurnArrow(scope, RouteIcons.straightPaths, false, color, rotation)
        "gps" -> {
            val context = scope.m0()
            val previousSize = context.C()
            context.q().g()
            try {
                (context.d as a2.d_2).w(scale, scale, 0L)
                // gps ignores the color argument and always uses ManeuverColors.gps.
                val gpsColor = ManeuverColors.gps
                a2.f_2.s(scope, gpsColor, 16.0f, offsetOf(50.0f, 50.0f), a2.i_2(8.125f, 0.0f, 0, 0, null, 30), 104)
                // Four ticks on the axes through (50, 50) span 22..32 and 68..78. Each ends 18
                // units from the centre, 2 beyond the 16.0f given to the s call above.
                a2.f_2.E(scope, RouteIcons.parsePath("M50 22 V32 M50 68 V78 M22 50 H32 M68 50 H78"), gpsColor, roundStroke, 52)
                a2.f_2.s(scope, gpsColor, 4.5f, offsetOf(50.0f, 50.0f), null, 120)
            } finally {
                t0.h_2.n(context, previousSize)
            }
        }
        "flag" -> {
            val context = scope.m0()
            val previousSize = context.C()
            context.q().g()
            try {
                (context.d as a2.d_2).w(scale, scale, 0L)
                (scope.m0().d as a2.d_2).C(0.8f, -0.4f)
                try {
                    a2.f_2.E(scope, RouteIcons.parsePath("M36 20 V80 M28 81 H44"), color, roundStroke, 52)
                    a2.f_2.E(scope, RouteIcons.parsePath(RouteIcons.flagPath), color, roundStroke, 52)
                } finally {
                    (scope.m0().d as a2.d_2).C(-0.8f, 0.4f)
                }
            } finally {
                t0.h_2.n(context, previousSize)
            }
        }
        "nobus" -> {
            val context = scope.m0()
            val previousSize = context.C()
            context.q().g()
            try {
                (context.d as a2.d_2).w(scale, scale, 0L)
                (scope.m0().d as a2.d_2).C(0.0f, -1.2f)
                try {
                    // nobus draws in ManeuverColors.warning rather than the color argument.
                    val warningColor = ManeuverColors.warning
                    drawBus(scope, warningColor)
                    // Slash across the bus: a wide outline under a narrower coloured line.
                    a2.f_2.f(scope, ManeuverColors.outline, offsetOf(22.0f, 84.0f), offsetOf(80.0f, 16.0f), 15.125f, 480)
                    // Same endpoints as the outline but 7 units narrower, leaving 3.5 units of
                    // outline visible on each side of the slash.
                    a2.f_2.f(scope, warningColor, offsetOf(22.0f, 84.0f), offsetOf(80.0f, 16.0f), 8.125f, 480)
                } finally {
                    (scope.m0().d as a2.d_2).C(-0.0f, 1.2f)
                }
            } finally {
                t0.h_2.n(context, previousSize)
            }
        }
    }
}

fun drawBus(scope: a2.f_2, color: Long) {
    // The body comes from busPath with its own a2.i_2 built from 8.125f. The s call at (50, 41)
    // with 8.0f then adds a mark in the same colour.
    a2.f_2.E(scope, RouteIcons.parsePath(RouteIcons.busPath), color, a2.i_2(8.125f, 0.0f, 0, 1, null, 22), 52)
    a2.f_2.s(scope, color, 8.0f, offsetOf(50.0f, 41.0f), null, 120)
}

/**
 * Draws a roundabout: glowing wedges between the arms, dashed arm guides, and, for exits 1..4,
 * the exit route from the bottom arm around the ring.
 */
fun drawRoundabout(scope: a2.f_2, exit: Int, mirrored: Boolean) {
    val first = 90.0f
    // Arms are fixed at 90, 180 and 270 degrees; below, each is turned into a bearing by 90 −
    // degrees.
    val arms = listOf(first, 180.0f, 270.0f).map { GlyphArm(it, false) }
    // Exits 1..4 map to 90..360 degrees. Anything else, including the 0 that drawManeuver passes,
    // leaves exitAngle null and skips the exit route.
    val exitAngle: Float? = (if (exit in 1..4) exit else null)?.let { it * 90.0f }
    val source = DataSource.SERVER
    // Unlike the arrow and marker drawers, nothing here goes through w(scale, scale). toIconPath
    // multiplies each point by scale, and every width, blur and radius below is multiplied by
    // scale directly.
    val scale = x1.e_2.c(scope.e()) / 100.0f
    val glowColor = ManeuverColors.icon
    val dashColor = y1.y_2.d(4283423974L)
    val exitColor = y1.y_2.d(4286574839L)
    val hubColor = y1.y_2.d(4278654242L)
    // The entry 90 plus the arm bearings 0, -90 and -180 normalise to 90, 0, 270 and 180, and
    // sorting gives [0, 90, 180, 270]. distinctBy merges angles that round to the same whole
    // degree.
    val angles = (listOf(first) + arms.map { 90.0f - it.degrees })
        .map { (it % 360.0f + 360.0f) % 360.0f }
        .distinctBy { Math.round(it) }
        .sorted()
    val minGap: Float
    // angles always holds at least the entry 90, so only a single angle reaches this branch, and
    // the whole circle then counts as one gap.
    if (angles.size < 2) {
        minGap = 360.0f
    } else {
        // Computes gaps between neighbours, comparing the last angle with the first plus 360 so
        // the wrap-around gap counts; the four arms above give 90.
        minGap = angles.indices.minOf { index ->
            val current = angles[index]
            var next = angles[(index + 1) % angles.size]
            if (next <= current) {
                next += 360.0f
            }
            next - current
        }
    }
    // Computes 93.6 × tan(gap/2), with the gap capped at 170° first, then caps the result at 30
    // and floors it at 9 below. A 90° gap gives 93.6 → 30, a 20° gap ≈ 16.5, and a 5° gap 4.1 → 9.
    var halfWidth = Math.min(
        30.0f,
        93.6f * Math.tan(Math.toRadians(Math.min(minGap, 170.0f) / 2.0).toFloat().toDouble()).toFloat(),
    )
    if (halfWidth < 9.0f) {
        halfWidth = 9.0f
    }
    // Distance along an arm at which its edge meets the ring of radius 104.
    val edgeDistance = Math.sqrt((10816.0f - halfWidth * halfWidth).toDouble()).toFloat()
    Math.toDegrees((Math.atan((halfWidth / edgeDistance).toDouble()).toFloat() + 0.23076923f).toDouble())
    // flip is -1 when mirrored; it goes to w with 1.0f and the centre pivot. The final finally
    // hands previousSize back through t0.h_2.n.
    val flip = if (mirrored) -1.0f else 1.0f
    // Half the scaled grid, which is the point toIconPath maps the origin to.
    val center = 50.0f * scale
    val pivot = offsetOf(center, center)
    val context = scope.m0()
    val previousSize = context.C()
    context.q().g()
    try {
        (context.d as a2.d_2).w(flip, 1.0f, pivot)
        val transparent = y1.t_2.b
        // The stops stay transparent through 0.66 and reach y1.t_2.f at 0.98, and the gradient is
        // built from the centre point and center. It is drawn only after the wedges, dashes and
        // route.
        val stops = arrayOf(
            0.0f to y1.t_2.a(transparent),
            0.66f to y1.t_2.a(transparent),
            0.98f to y1.t_2.a(y1.t_2.f),
        )
        val fade = y1.o_2.f(stops, offsetOf(center, center), center)
        // Opened over the whole scope.e() rectangle and closed by q().r() after the fade. The hub
        // and its glow are drawn after that close.
        scope.m0().q().d(
            x1.c_2(0.0f, 0.0f, xOf(scope.e()), yOf(scope.e())),
            y1.y_2.g(),
        )
        val wedges = y1.k.a()
        val count = angles.size
        var index = 0
        // Each wedge runs from one angle to the next, and the last wraps to the first with 360
        // added, so four arms produce four wedges.
        while (index < count) {
            val start = angles[index]
            index++
            var end = angles[index % angles.size]
            if (end <= start) {
                end += 360.0f
            }
            val startDir = unitVector(start)
            val startNormal = normalVector(start)
            val endDir = unitVector(end)
            val endNormal = normalVector(end)
            // The first point lies 250 units along the start direction, offset by halfWidth along
            // its normal. After toIconPath, 250 × 0.36 puts it 90 grid units from centre, beyond
            // the 0..100 grid.
            val points = arrayListOf(
                x1.b_2.a(x1.b_2.f(x1.b_2.g(250.0f, startDir), x1.b_2.g(halfWidth, startNormal))),
            )
            // innerDistance equals edgeDistance, so armStart and cornerStart are the same point,
            // as are cornerEnd and armEnd. The quadratic curves below therefore have a coincident
            // endpoint and control point.
            val innerDistance = edgeDistance + 0.0f
            val armStart = x1.b_2.f(x1.b_2.g(innerDistance, startDir), x1.b_2.g(halfWidth, startNormal))
            points.add(x1.b_2.a(armStart))
            val cornerStart = x1.b_2.f(x1.b_2.g(edgeDistance, startDir), x1.b_2.g(halfWidth, startNormal))
            val cornerEnd = x1.b_2.e(x1.b_2.g(edgeDistance, endDir), x1.b_2.g(halfWidth, endNormal))
            val armEnd = x1.b_2.e(x1.b_2.g(innerDistance, endDir), x1.b_2.g(halfWidth, endNormal))
            // Gives the ring angles of the two corners. arcEnd is raised by 2π until it is not
            // below arcStart, so the arc always runs towards increasing angle.
            val arcStart = Math.atan2(yOf(cornerStart).toDouble(), xOf(cornerStart).toDouble()).toFloat() + 0.0f
            var arcEnd = Math.atan2(yOf(cornerEnd).toDouble(), xOf(cornerEnd).toDouble()).toFloat() - 0.0f
            while (arcEnd < arcStart) {
                arcEnd += 6.2831855f
            }
            val startRadians = arcStart.toDouble()
            // The entry point is recomputed at radius 104 on the corner's angle, so the first
            // curve ends on the ring the arc samples follow.
            val entryX = Math.cos(startRadians).toFloat() * 104.0f
            val entryY = Math.sin(startRadians).toFloat() * 104.0f
            addQuadraticPoints(armStart, cornerStart, offsetOf(entryX, entryY), points)
            val sweep = arcEnd - arcStart
            // Samples about 22 points per radian with a minimum of 6. A sweep of 1.0 gives 22, and
            // any sweep under 0.25 still gets 6.
            val steps = Math.max(6, Math.round(22 * sweep))
            for (step in 1..steps) {
                val angle = (step * sweep / steps + arcStart).toDouble()
                val x = 104.0f * Math.cos(angle).toFloat()
                val y = Math.sin(angle).toFloat() * 104.0f
                points.add(x1.b_2.a(offsetOf(x, y)))
            }
            // The last arc point curves through cornerEnd to armEnd, then the wedge runs out 250
            // units along the end direction.
            addQuadraticPoints(points.last().a, cornerEnd, armEnd, points)
            points.add(x1.b_2.a(x1.b_2.e(x1.b_2.g(250.0f, endDir), x1.b_2.g(halfWidth, endNormal))))
            y1.h_2.a(wedges, toIconPath(scale, points))
        }
        val glowWidth = 0.92f * scale
        // Wedges get both glow and sharp stroke at 0.92 × scale. The blur argument 0.5 × scale
        // becomes a mask radius of scale in drawGlowPath.
        drawGlowPath(scope, wedges, glowColor, glowWidth, scale * 0.5f, 1.0f, false)
        val dash = scale * 3.0f
        val intervals = floatArrayOf(dash, dash)
        // DashPathEffect intervals alternate on and off lengths, so dashes and gaps are both 3 ×
        // scale long.
        val dashStroke = a2.i_2(0.67f * scale, 0.0f, 0, 0, y1.i_2(DashPathEffect(intervals, 0.0f)), 14)
        for (angle in angles) {
            val direction = unitVector(angle)
            // Each arm's dashed guide starts 8 units past edgeDistance (about 107.6 for halfWidth
            // 30) and runs out to 250.
            val segment = listOf(
                x1.b_2.a(x1.b_2.g(edgeDistance + 0.0f + 8.0f, direction)),
                x1.b_2.a(x1.b_2.g(250.0f, direction)),
            )
            a2.f_2.E(scope, toIconPath(scale, segment), y1.t_2.c(0.55f, dashColor), dashStroke, 52)
        }
        // 25.92 is 72 × 0.36, so this circle sits at radius 72 in toIconPath's point space;
        // hubRadius below is likewise 58 × 0.36.
        a2.f_2.s(scope, y1.t_2.c(0.55f, dashColor), 25.920002f * scale, offsetOf(center, center), dashStroke, 104)
        if (exitAngle != null) {
            // Exit 1 points at bearing 0, exit 2 at -90 and exit 3 at -180. Exit 4 points at -270,
            // the same direction as the 90° entry.
            val exitBearing = 90.0f - exitAngle
            val entryDir = unitVector(90.0f)
            val entryDegrees = 90.0f.toDouble()
            val normalX = Math.sin(Math.toRadians(entryDegrees)).toFloat()
            // For 90° this normal is (1, ~0), while normalVector(90) would give (-1, ~0).
            val normalY = -Math.cos(Math.toRadians(entryDegrees)).toFloat()
            val entryNormal = offsetOf(normalX, normalY)
            val exitDir = unitVector(exitBearing)
            val exitNormal = normalVector(exitBearing)
            val spread = Math.min(30.0f, exitAngle / 3.0f)
            Math.toRadians((if (spread < 18.0f) 18.0f else spread).toDouble())
            val route = arrayListOf(
                x1.b_2.a(x1.b_2.f(x1.b_2.g(250.0f, entryDir), x1.b_2.g(15.0f, entryNormal))),
            )
            // 86² − 15² = 7396 − 225 = 7171, so ringDistance ≈ 84.68. It pairs with the 15-unit
            // side offset on the radius-86 route arc, just as edgeDistance pairs with halfWidth on
            // the radius-104 ring.
            val ringDistance = Math.sqrt(7171.0f.toDouble()).toFloat()
            val ringEntry = x1.b_2.f(x1.b_2.g(ringDistance, entryDir), x1.b_2.g(15.0f, entryNormal))
            val ringExit = x1.b_2.f(x1.b_2.g(ringDistance, exitDir), x1.b_2.g(15.0f, exitNormal))
            val entryArc = Math.atan2(yOf(ringEntry).toDouble(), xOf(ringEntry).toDouble()).toFloat()
            // Reduces the angle from entry back to exit into [0, 2π); an entry at 1.4 and an exit
            // at 1.6 give −0.2 mod 2π ≈ 6.08. A sweep below 0.02 counts as a full turn.
            var sweep = ((entryArc - Math.atan2(yOf(ringExit).toDouble(), xOf(ringExit).toDouble()).toFloat())
                % 6.2831855f + 6.2831855f) % 6.2831855f
            if (sweep < 0.02f) {
                sweep = 6.2831855f
            }
            route.add(x1.b_2.a(ringEntry))
            // Samples 26 points per radian with a minimum of 8. The angle decreases from entryArc,
            // so the route runs opposite to the wedge arcs; a half turn (π) gives 82 steps.
            val steps = Math.max(8, Math.round(26 * sweep))
            for (step in 1..steps) {
                val angle = (entryArc - step * sweep / steps).toDouble()
                val x = Math.cos(angle).toFloat() * 86.0f
                val y = 86.0f * Math.sin(angle).toFloat()
                route.add(x1.b_2.a(offsetOf(x, y)))
            }
            // The route ends 150 units out along the exit direction, 54 grid units from centre.
            route.add(x1.b_2.a(x1.b_2.f(x1.b_2.g(150.0f, exitDir), x1.b_2.g(15.0f, exitNormal))))
            val routePath = toIconPath(scale, route)
            // Draws three passes from widest to narrowest. First a glow-only stroke at 0.22 alpha,
            // width 6 × scale and mask radius 3.2 × scale. Then exitColor at 3.36 × scale, and
            // finally y1.y_2.m() at 0.9 alpha and 1 × scale on top.
            drawGlowPath(scope, routePath, glowColor, scale * 6.0f, scale * 1.6f, 0.22f, true)
            a2.f_2.E(scope, routePath, exitColor, a2.i_2(scale * 3.36f, 0.0f, 0, 0, null, 18), 52)
            val reservedValue = y1.t_2.h
            a2.f_2.E(scope, routePath, y1.t_2.c(0.9f, y1.y_2.m()), a2.i_2(scale * 1.0f, 0.0f, 0, 0, null, 18), 52)
        }
        // Fade the layer out towards the edge of the icon.
        a2.f_2.E0(scope, fade, 0L, 0L, 0.0f, null, 6, 62)
        scope.m0().q().r()
        val hubCenter = offsetOf(center, center)
        // The hub is filled after the layer closes, then drawGlowCircle outlines it at the same
        // radius. Its centre, c(e()) / 2 on both axes, equals center because scale is c(e()) /
        // 100.
        val hubRadius = 20.880001f * scale
        a2.f_2.s(scope, hubColor, hubRadius, hubCenter, null, 120)
        drawGlowCircle(scope, hubRadius, glowColor, glowWidth, scale * 0.9f)
    } finally {
        t0.h_2.n(context, previousSize)
    }
}

/**
 * Returns (cos, sin) of the angle: 0° gives (1, 0), and 90° gives about (0, 1).
 */
fun unitVector(degrees: Float): Long {
    val radians = Math.toRadians(degrees.toDouble())
    val x = Math.cos(radians).toFloat()
    val y = Math.sin(radians).toFloat()
    return offsetOf(x, y)
}

/**
 * Maps points given around the origin (radius up to about 139) onto the 100x100 grid and scales
 * them to the canvas.
 */
fun toIconPath(scale: Float, points: List<x1.b_2>): y1.h_2 {
    val path = y1.k.a()
    points.forEachIndexed { index, point ->
        val packed = point.a
        val x = xOf(packed)
        val y = yOf(packed)
        // Multiplying by 0.36 and adding 50 puts the origin at the grid centre. Point (104, 0)
        // becomes (87.44, 50) before scale is applied.
        val mapped = offsetOf((x * 0.36f + 50.0f) * scale, (y * 0.36f + 50.0f) * scale)
        // The first point goes to e and every later one to d. An empty list returns the path from
        // y1.k.a() unchanged.
        if (index == 0) {
            path.e(xOf(mapped), yOf(mapped))
        } else {
            path.d(xOf(mapped), yOf(mapped))
        }
    }
    return path
}

/**
 * The unit vector turned a quarter turn towards increasing angle: 0° gives (0, 1), which equals
 * unitVector(90).
 */
fun normalVector(degrees: Float): Long {
    val radians = Math.toRadians(degrees.toDouble())
    val x = -Math.sin(radians).toFloat()
    val y = Math.cos(radians).toFloat()
    return offsetOf(x, y)
}

// Appends ten samples of the quadratic Bezier curve start-control-end, excluding its start.
fun addQuadraticPoints(start: Long, control: Long, end: Long, points: ArrayList<x1.b_2>) {
    for (step in 1..10) {
        // t runs 0.1..1.0. At t = 1 the weights are 0, 0, 1, so the last sample is the end point
        // itself; at t = 0.5 they are 0.25, 0.5, 0.25.
        val t = step.toFloat() / 10
        val u = 1 - t
        val point = x1.b_2.f(
            x1.b_2.f(x1.b_2.g(u * u, start), x1.b_2.g(2 * u * t, control)),
            x1.b_2.g(t * t, end),
        )
        points.add(x1.b_2(point))
    }
}

fun drawSpacedText(scope: a2.f_2, text: SpacedText, x: Float, baseline: Float) {
    // layouts and offsets share indices because measureSpaced fills both per character. Each
    // layout is placed at x plus its offset, with its top at baseline minus layout.d.
    text.layouts.forEachIndexed { index, element ->
        val layout = element as d3.n0_2
        val left = text.offsets[index] + x
        val top = baseline - layout.d
        d3.h0_2.f(scope, layout, offsetOf(left, top), 0.0f, 250)
    }
}

/**
 * Draws the arrow for a maneuver type; unknown types fall back to the turn angle in degrees.
 */
fun drawManeuver(scope: a2.f_2, type: String, angle: Int?) {
    // Named types map directly. The left variants set mirrored, and uturn is never mirrored.
    when (type) {
        "slight-right", "slight-left" ->
            drawManeuverArrow(scope, RouteIcons.slightTurnPaths, type == "slight-left")
        "sharp-left", "sharp-right" ->
            drawManeuverArrow(scope, RouteIcons.sharpTurnPaths, type == "sharp-left")
        "roundabout" -> drawRoundabout(scope, 0, false)
        "left", "right" -> drawManeuverArrow(scope, RouteIcons.turnPaths, type == "left")
        "uturn" -> drawManeuverArrow(scope, RouteIcons.uturnPaths, false)
        "straight" -> drawManeuverArrow(scope, RouteIcons.straightPaths, false)
        else -> {
            // A null angle counts as 0 and draws the straight arrow, and negative angles mirror.
            // -70 gives turnPaths mirrored, 130 sharpTurnPaths, 170 uturnPaths and 10 straight.
            val value = angle ?: 0
            val magnitude = Math.abs(value)
            when {
                // Magnitude bands are: above 165, 120..165, 60..119, 15..59 and below 15.
                magnitude > 165 -> drawManeuverArrow(scope, RouteIcons.uturnPaths, false)
                magnitude >= 120 -> drawManeuverArrow(scope, RouteIcons.sharpTurnPaths, value < 0)
                magnitude >= 60 -> drawManeuverArrow(scope, RouteIcons.turnPaths, value < 0)
                magnitude >= 15 -> drawManeuverArrow(scope, RouteIcons.slightTurnPaths, value < 0)
                else -> drawManeuverArrow(scope, RouteIcons.straightPaths, false)
            }
        }
    }
}

fun drawGlowCircle(scope: a2.f_2, radius: Float, color: Long, width: Float, blur: Float) {
    val path = y1.k.a()
    // Both centre coordinates use the same x1.e_2.c(scope.e()) value, halved.
    val centerX = x1.e_2.c(scope.e()) / 2.0f
    val centerY = x1.e_2.c(scope.e()) / 2.0f
    val center = offsetOf(centerX, centerY)
    val left = xOf(center) - radius
    val top = yOf(center) - radius
    val right = xOf(center) + radius
    val bottom = yOf(center) + radius
    val direction = y1.h0_2.CounterClockwise
    // path.b gets a RectF when it has none. The bounds then go through it into addOval on path.a,
    // with the counter-clockwise direction converted by y1.k.b.
    if (path.b == null) {
        path.b = RectF()
    }
    val bounds = path.b!!
    bounds.set(left, top, right, bottom)
    path.a.addOval(path.b!!, y1.k.b(direction))
    // Uses full alpha and glowOnly false, so the circle gets both the blurred and the sharp
    // stroke.
    drawGlowPath(scope, path, color, width, blur, 1.0f, false)
}

/**
 * Draws a blurred stroke under the path and, unless [glowOnly], the sharp stroke on top.
 */
fun drawGlowPath(
    scope: a2.f_2,
    path: y1.h_2,
    color: Long,
    width: Float,
    blur: Float,
    alpha: Float,
    glowOnly: Boolean,
) {
    // The blurred stroke goes straight to the canvas from q() with its own paint, before the sharp
    // stroke, so the sharp line ends up on top.
    val canvas = scope.m0().q()
    val paint = y1.y_2.g()
    paint.e(y1.t_2.c(alpha, color))
    paint.m(1)
    paint.l(width)
    paint.j(1)
    paint.k(1)
    // BlurMaskFilter takes a radius, here twice blur: the roundabout's 0.5 × scale becomes scale,
    // and its route's 1.6 × scale becomes 3.2 × scale. NORMAL blurs both inside and outside the
    // edge.
    y1.y_2.l(paint).setMaskFilter(BlurMaskFilter(2.0f * blur, BlurMaskFilter.Blur.NORMAL))
    canvas.m(path, paint)
    if (!glowOnly) {
        // The sharp pass repeats the same alpha-adjusted colour and width through a2.i_2.
        a2.f_2.E(scope, path, y1.t_2.c(alpha, color), a2.i_2(width, 0.0f, 1, 1, null, 18), 52)
    }
}

/**
 * Every style shares AppFonts.fontFamily and textPlatformStyle, which must already be initialised
 * when this runs.
 */
fun textStyle(weight: h3.t_2, size: Int, lineHeight: Int, letterSpacing: Float, tabularNumbers: Boolean): d3.r0_2 {
    val fontFamily = AppFonts.fontFamily
    val fontSize = a.a_2.M(size)
    val lineHeightValue = a.a_2.M(lineHeight)
    val spacing = a.a_2.Y(letterSpacing, 8589934592L)
    // tnum is the OpenType feature tag for tabular figures, giving digits equal widths; non-number
    // styles pass null.
    val features = if (tabularNumbers) "tnum" else null
    val lineHeightStyle = o3.i_2(o3.f_2.b, 0, 0)
    return d3.r0_2(
        0L, fontSize, weight, fontFamily, features, spacing, 0, lineHeightValue,
        textPlatformStyle, lineHeightStyle, o3.e_2.b, 392985,
    )
}

/**
 * Lays out [text] one character at a time, adding [spacing] after every character.
 */
fun measureSpaced(measurer: d3.p0_2, text: String, style: d3.r0_2, spacing: Float): SpacedText {
    val layouts = ArrayList<d3.n0_2>(text.length)
    for (index in 0 until text.length) {
        layouts.add(d3.p0_2.a(measurer, text[index].toString(), style, 996))
    }
    val offsets = FloatArray(text.length)
    var width = 0.0f
    for (index in 0 until text.length) {
        // Each prefix is measured in full, so the prefix lengths add up to n(n+1)/2 characters on
        // top of the n single-character layouts.
        width = d3.p0_2.a(measurer, text.substring(0, index + 1), style, 996).g(0)
        // The offset is index × spacing + (prefix width − own width), where this character starts
        // after the text before it. For "12" with prefix widths 10 and 21, own widths 10 and 11
        // and spacing 2, the offsets are 0 and 12.
        offsets[index] = index * spacing + (width - layouts[index].g(0))
    }
    // The total adds spacing after every character, including the last, so the example above
    // totals 2 × 2 + 21 = 25. Empty text yields no layouts, no offsets and a width of 0.
    return SpacedText(layouts, offsets, text.length * spacing + width)
}
