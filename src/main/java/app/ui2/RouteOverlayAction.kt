/*
 * Two behaviours, chosen by the constructor that was used. The first draws route runs onto a
 * drawing scope: it fits the coordinate pairs into the canvas and turns each run's stop segment
 * into a path. Each path is trimmed while the value read from burstT.d() is below 1 and is
 * coloured by selection and transfer status; endpoint markers follow once that value reaches 1.
 * The second is called with a nanosecond timestamp and ramps Mapbox style layer properties toward
 * their targets with eased progress, flagging completion through a shared Ref.
 */
package app.ui2

import android.graphics.DashPathEffect
import android.graphics.PathMeasure
import app.map.Ramp
import app.theme.TransferLineColor
import a2.E
import a2.e
import a2.s
import s2.h0
import t.d
import com.mapbox.bindgen.Value
import com.mapbox.maps.Style
import it.arriva.pilot.data.HistDay
import kotlin.jvm.internal.Ref
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min

/**
 * The fields hold different things per mode. In mode 0, points are coordinate pairs, lines the
 * stop segments, source the progress holder, payload the HistDay and selected the selected run
 * index (negative for none). In mode 1, points are Ramp items, lines the done flag, source the
 * Style, payload the start time and selected the duration in milliseconds.
 */
class RouteOverlayAction : (Any?) -> Any? {

    @JvmField
    val mode: Int

    @JvmField
    val points: ArrayList<*>
    @JvmField
    val lines: Any
    @JvmField
    val source: Any
    @JvmField
    val payload: Any
    @JvmField
    val selected: Int

    public constructor(
        points: ArrayList<*>,
        bassBump: HistDay,
        stops: List<*>,
        burstT: t.b_2<*, *>,
        selectedIndex: Int,
    ) {
        this.mode = 0
        this.points = points
        payload = bassBump
        lines = stops
        source = burstT
        selected = selectedIndex
    }

    public constructor(
        installed: Ref.LongRef,
        durationMs: Int,
        points: ArrayList<*>,
        dispatched: Ref.BooleanRef,
        state: Style,
    ) {
        this.mode = 1
        payload = installed
        selected = durationMs
        this.points = points
        lines = dispatched
        source = state
    }

    @Suppress("UNCHECKED_CAST")
    public override fun invoke(p1: Any?): Any? {
        when (mode) {
            0 -> {
                val bassBump = payload as HistDay
                val stops = lines as List<*>
                val burstT = source as t.b_2<*, *>
                val scope = p1 as a2.f_2

                // The mean latitude scales longitudes so both axes use similar distances.
                var latSum = 0.0
                val ptsMc = points as ArrayList<List<*>>
                // Each point is a list with latitude at index 0 and longitude at index 1.
                for (p in ptsMc) latSum += (p[0] as Number).toDouble()
                // For example, a mean latitude of 60° gives kx = 0.5, so a degree of longitude
                // counts half as much as a degree of latitude.
                val kx = cos(Math.toRadians(latSum / points.size)).toFloat()

                val mx = ptsMc.map { (it[1] as Number).toDouble().toFloat() * kx }
                val my = ptsMc.map { (it[0] as Number).toDouble().toFloat() }
                val minX = mx.min()
                val maxX = mx.max()
                val minY = my.min()
                val maxY = my.max()

                // The canvas size is packed as width in the high and height in the low 32 bits.
                val w = Float.fromBits((scope.e() shr 32).toInt())
                val spanX = maxX - minX
                // The 0.0001 floor keeps a single point or a zero-width extent from dividing by
                // zero.
                val scaleX = w / max(spanX, 0.0001f)
                val h = Float.fromBits((scope.e() and 0xffffffffL).toInt())
                val spanY = maxY - minY
                // The smaller of the two scales fits the whole extent without distortion. For
                // example, a 400×200 canvas with spans 2 and 0.5 gives scaleX 200 and scaleY 400,
                // so scale is 200.
                val scale = min(scaleX, h / max(spanY, 0.0001f))
                // The leftover space is split equally on both sides to centre the drawing. In the
                // example above, offX = (400 − 400) / 2 = 0 and offY = (200 − 100) / 2 = 50.
                val offX = (Float.fromBits((scope.e() shr 32).toInt()) - spanX * scale) / 2f
                val offY = (Float.fromBits((scope.e() and 0xffffffffL).toInt()) - spanY * scale) / 2f

                // pos returns a Long that the code below reads with x in the high 32 bits and y in
                // the low 32 bits.
                fun pos(point: List<*>): Long = projectPoint(offX, kx, minX, scale, offY, maxY, point)

                val runs = bassBump.runs
                // Runs are drawn in the order RunOrderComparator gives for the selected index.
                // stops is read at each run index, so it needs at least as many entries as runs.
                for (idx in runs.indices.sortedWith(RunOrderComparator(selected, runs))) {
                    val segment = stops[idx] as List<*>
                    // Segments with fewer than two points are skipped, since they make no line.
                    if (segment.size >= 2) {
                        var path = y1.k.a()
                        path.e(
                            Float.fromBits((pos(segment[0] as List<*>) shr 32).toInt()),
                            Float.fromBits((pos(segment[0] as List<*>) and 0xffffffffL).toInt()),
                        )
                        for (i in 1 until segment.size) {
                            val pt = pos(segment[i] as List<*>)
                            path.d(
                                Float.fromBits((pt shr 32).toInt()),
                                Float.fromBits((pt and 0xffffffffL).toInt()),
                            )
                        }

                        // While animating, only the leading part of the path is drawn.
                        if (!((burstT.d() as Number).toFloat() >= 1f)) {
                            val trimmed = y1.k.a()
                            val measure = PathMeasure()
                            measure.setPath(path.a, false)
                            val length = measure.length
                            // getSegment copies the first fraction of the measured length into
                            // trimmed. For example, a value of 0.25 on a 200 px path keeps 0 to 50
                            // px.
                            measure.getSegment(0f, (burstT.d() as Number).toFloat() * length, trimmed.a, true)
                            path = trimmed
                        }

                        val isSel = idx == selected
                        val transfer = runs[idx].trf
                        // Colours follow this order: the selected run is BrandOrange; any other
                        // run is dimmed while something is selected; otherwise transfer runs use
                        // TransferLineColor and the rest BrandNavy.
                        val col = if (isSel) {
                            BrandOrange
                        } else if (selected >= 0) {
                            DimmedLineColor
                        } else if (transfer) {
                            TransferLineColor
                        } else {
                            BrandNavy
                        }
                        // The selected run first gets a 7-unit stroke in the outline colour, drawn
                        // before its 4-unit coloured stroke.
                        if (isSel) {
                            val outline = y1.t_2.c
                            val outlineWidth = scope.h0(7f)
                            a2.f_2.E(scope, path, outline, a2.i_2(outlineWidth, 0f, 1, 1, null, 18), 52)
                        }
                        val width = scope.h0(if (isSel) 4f else 2f)
                        // Unselected transfer runs get cap 0 and a 6-on, 4-off dash; every other
                        // run gets cap 1 and no path effect.
                        val cap = if (transfer && !isSel) 0 else 1
                        val pathEffect = if (transfer && !isSel) {
                            y1.i_2(DashPathEffect(floatArrayOf(scope.h0(6f), scope.h0(4f)), 0f))
                        } else {
                            null
                        }
                        a2.f_2.E(scope, path, col, a2.i_2(width, 0f, cap, 1, pathEffect, 2), 52)
                    }
                }

                if ((burstT.d() as Number).toFloat() >= 1f) {
                    // With no selection, a is the first and b the last segment that has at least
                    // two points. With a selection, both are that run's segment, so the markers
                    // sit at its first and last point.
                    val a = if (selected < 0) {
                        stops.firstOrNull { (it as List<*>).size >= 2 } as List<*>?
                    } else {
                        stops.getOrNull(selected) as List<*>?
                    }
                    val b = if (selected < 0) {
                        stops.lastOrNull { (it as List<*>).size >= 2 } as List<*>?
                    } else {
                        stops.getOrNull(selected) as List<*>?
                    }
                    val accent = if (selected >= 0) BrandOrange else BrandNavy
                    if (a != null && a.size >= 2 && b != null && b.size >= 2) {
                        val ptA = pos(a.first() as List<*>)
                        val ptB = pos(b.last() as List<*>)
                        val outline = y1.t_2.c
                        // The order matters. At ptB the outline call with 6 comes before the
                        // accent call with 4.5. At ptA the accent call with 5.5 comes before the
                        // outline call with 3.
                        a2.f_2.s(scope, outline, scope.h0(6f), ptB, null, 120)
                        a2.f_2.s(scope, accent, scope.h0(4.5f), ptB, null, 120)
                        a2.f_2.s(scope, accent, scope.h0(5.5f), ptA, null, 120)
                        a2.f_2.s(scope, outline, scope.h0(3f), ptA, null, 120)
                    }
                }
                return Unit
            }
            else -> {
                val installed = payload as Ref.LongRef
                val dispatched = lines as Ref.BooleanRef
                val state = source as Style

                val nanos = p1 as Long
                // The first timestamp seen becomes the start time, and 0 means it is not yet set.
                if (installed.element == 0L) {
                    installed.element = nanos
                }
                // Elapsed nanoseconds are turned into milliseconds and divided by the duration in
                // selected. For example, 150 ms into a 300 ms ramp gives 0.5.
                val progress = ((nanos - installed.element) / 1E6 / selected).coerceIn(0.0, 1.0)

                // Smootherstep easing of the clamped progress.
                val c = progress.coerceIn(0.0, 1.0)
                // This is 6c⁵ − 15c⁴ + 10c³. At c = 0.5 it gives ((3 − 15) · 0.5 + 10) · 0.125 =
                // 0.5; at c = 0.25 it gives about 0.104.
                val eased = ((6 * c - 15) * c + 10) * (c * c * c)

                for (item in points) {
                    val ramp = item as Ramp
                    val layerId = ramp.id
                    // runCatching drops a failing property set without stopping the remaining
                    // ramps, and layers missing from the style are skipped.
                    runCatching {
                        if (state.styleLayerExists(layerId)) {
                            state.setStyleLayerProperty(layerId, ramp.prop, Value(ramp.target * eased))
                        }
                    }
                }

                // dispatched is only ever set to true here, on any frame where progress has
                // reached 1.
                if (progress >= 1.0) {
                    dispatched.element = true
                }
                return Unit
            }
        }
    }
}
