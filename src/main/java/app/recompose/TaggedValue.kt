/*
 * Holds one of several unrelated value layouts in two untyped slots, with `kind` recording which
 * constructor built them and which methods apply. Kind 27 turns a route's [longitude, latitude]
 * pairs into a polyline with cumulative distances, which pointAt, totalLength and getPointsBetween
 * read to sample positions along it. Kind 6 pairs a node list with a growable float buffer that
 * parsePathData and parse fill from path-data strings. Kind 24 runs one such parser per string and
 * keeps the built paths. Kind 18 collects "key=value" strings through addParam for toString. The
 * methods cast the slots to the types their layout expects, so calling one on a mismatched kind
 * can end in a ClassCastException.
 */
package app.recompose

import androidx.datastore.preferences.protobuf.j0_2
import app.guidance.GeoUtils
import app.guidance.LatLng
import com.mapbox.common.TileRegionLoadProgress
import com.mapbox.common.TileRegionLoadProgressCallback
import com.mapbox.geojson.Point
import graphics.Path2
import graphics.PathFactory
import initializers.PathInitializer
import it.arriva.pilot.data.RouteData
import lazies.Lazies
import vector.ArcAbs
import vector.ArcRel
import vector.CloseSegment
import vector.CubicAbs
import vector.CubicRel
import vector.HorizAbs
import vector.HorizRel
import vector.LineAbs
import vector.LineRel
import vector.MoveAbs
import vector.MoveRel
import vector.PathParser
import vector.QuadAbs
import vector.QuadRel
import vector.SmoothCubicAbs
import vector.SmoothCubicRel
import vector.SmoothQuadAbs
import vector.SmoothQuadRel
import vector.VertAbs
import vector.VertRel
import androidx.collection.MutableScatterMap
import java.util.Collections
import java.util.WeakHashMap
import kotlin.jvm.internal.Ref

// Shared holder whose two slots are used differently depending on `kind`.
class TaggedValue : TileRegionLoadProgressCallback {

    /**
     * Selects the layout: 6 holds parser buffers, 12 two synchronized weak-key maps, 18 a
     * parameter list, 20 a route and records, 24 parsed paths and 27 a route polyline; any other
     * value given to the single-Int constructor gets two MutableScatterMap instances.
     */
    @JvmField
    val kind: Int

    /**
     * Kind 27 keeps the route points in order here, kind 18 the "key=value" strings and kind 6 the
     * node list, created on first use by parsePathData; run expects a Ref.LongRef holding the time
     * of the last report.
     */
    @JvmField
    var first: Any? = null

    /**
     * Kind 27 keeps one cumulative distance per point here, kind 6 the float argument buffer,
     * which parse replaces with a larger array as it fills, and kind 18 the owner named by
     * toString; run expects the progress handler.
     */
    @JvmField
    var second: Any? = null

    /**
     * Stores both slots as given, so the caller must supply the types that the methods for this
     * kind cast to.
     */
    constructor(kind: Int, first: Any?, second: Any?) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    /**
     * Same as the three-argument form, but takes the second slot's value before the first.
     */
    constructor(kind: Int, second: Any?, first: Any?, flag: Boolean) {
        this.kind = kind
        this.second = second
        this.first = first
    }

    /**
     * Sets only the tag; both slots stay null until assigned.
     */
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    /**
     * Starts an empty list for addParam and keeps the owner whose simple class name heads
     * toString, so the owner must be non-null for toString to work.
     */
    constructor(owner: Any?) {
        kind = 18
        second = owner
        first = ArrayList<String>()
    }

    constructor(route: RouteData) {
        kind = 27
        val points = ArrayList<LatLng>()
        for (entry in route.path) {
            // Each path entry is [longitude, latitude].
            val coordinates = entry as List<*>
            // Entries with fewer than two numbers are dropped, so the point count can be smaller
            // than route.path's size; extra numbers beyond the first two are ignored.
            val point: LatLng? = if (coordinates.size >= 2) {
                LatLng((coordinates[1] as Number).toDouble(), (coordinates[0] as Number).toDouble())
            } else {
                null
            }
            if (point != null) {
                points.add(point)
            }
        }
        first = points
        // The new array is filled with 0.0, which makes index 0 the start distance and lets the
        // loop read distances[i - 1] before writing distances[i]. Example: legs of 100 and 150
        // between three points give [0, 100, 250].
        second = DoubleArray(points.size)
        val size = points.size
        // Cumulative distance from the first point.
        for (i in 1 until size) {
            val distances = second as DoubleArray
            val previous = i - 1
            val travelled = distances[previous]
            @Suppress("UNCHECKED_CAST")
            distances[i] = GeoUtils.distance(
                (first as ArrayList<LatLng>)[previous],
                (first as ArrayList<LatLng>)[i]
            ) + travelled
        }
    }

    /**
     * Kind 20 only keeps the route in first and the records list in second.
     */
    constructor(route: RouteData, records: List<*>) {
        kind = 20
        first = route
        second = records
    }

    constructor(paths: Array<String>) {
        kind = 24
        val parsed = ArrayList<Path2>(paths.size)
        for (pathData in paths) {
            // A new parser per string gives each its own 64-float buffer and node list, so parses
            // never share state.
            val parser = TaggedValue(6)
            parser.parsePathData(pathData)
            // A fresh path is made for every string and passed as the target for
            // PathParser.toPath; the parsed paths stay in input order.
            val fallback = PathFactory.create()
            @Suppress("UNCHECKED_CAST")
            val nodes = parser.first as ArrayList<Any?>?
            parsed.add(if (nodes != null) PathParser.toPath(nodes, fallback) else PathFactory.create())
        }
        first = parsed
        // The original strings are kept alongside the parsed paths, wrapped in a lazy
        // PathInitializer.
        second = Lazies.of(PathInitializer(20, paths))
    }

    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            // Initial argument capacity for parse, which doubles it as needed.
            6 -> second = FloatArray(64)
            12 -> {
                // Weak keys let entries disappear once the key is no longer referenced elsewhere;
                // the synchronized wrappers serialize individual calls.
                first = Collections.synchronizedMap(WeakHashMap<Any?, Any?>())
                second = Collections.synchronizedMap(WeakHashMap<Any?, Any?>())
            }
            else -> {
                first = MutableScatterMap<Any?, Any?>()
                second = MutableScatterMap<Any?, Any?>()
            }
        }
    }

    /**
     * Kotlin's Any?.toString writes a null value as "null", so addParam("mode", null) stores
     * "mode=null".
     */
    @Suppress("UNCHECKED_CAST")
    fun addParam(key: String, value: Any?) {
        val length = key.length
        val text = value.toString()
        val valueLength = text.length
        // Sized for key, '=' and value, so the builder never grows.
        val entry = StringBuilder(length + 1 + valueLength).append(key).append("=").append(text).toString()
        (first as ArrayList<String>).add(entry)
    }

    /**
     * Finds the polyline segment holding the clamped distance and passes its end and start
     * coordinates with the fraction travelled to j0_2.a, once for latitude and once for longitude.
     */
    @Suppress("UNCHECKED_CAST")
    fun pointAt(distance: Double): LatLng {
        val distances = second as DoubleArray
        val points = first as ArrayList<LatLng>
        // With no segment, one point is returned as is and an empty polyline gives (0, 0).
        if (points.size < 2) {
            val point = points.firstOrNull()
            return point ?: LatLng(0.0, 0.0)
        }
        // Clamping pins out-of-range distances to the first or last point.
        val clamped = distance.coerceIn(0.0, totalLength())
        var i = 0
        // Stops at the first segment whose end reaches the distance; the bound size - 2 keeps
        // nextIndex valid. Example: distances [0, 100, 250] and 175 move i to 1, giving start 100,
        // span 150 and fraction 0.5.
        while (i < points.size - 2) {
            val next = i + 1
            if (!(distances[next] < clamped)) {
                break
            }
            i = next
        }
        val start = distances[i]
        val nextIndex = i + 1
        val span = distances[nextIndex] - start
        // Two identical points make a zero-length segment, so the span is floored at 1e-06 to
        // avoid dividing by zero.
        val fraction = (clamped - start) / (if (span < 1e-06) 1e-06 else span)
        val lat = points[i].lat
        val interpolatedLat = j0_2.a(points[nextIndex].lat, points[i].lat, fraction, lat)
        val lon = points[i].lng
        val interpolatedLon = j0_2.a(points[nextIndex].lng, points[i].lng, fraction, lon)
        return LatLng(interpolatedLat, interpolatedLon)
    }

    /**
     * Returns the last cumulative distance, which is 0 for an empty or single-point polyline.
     */
    fun totalLength(): Double {
        val points = first as ArrayList<*>
        if (points.isEmpty()) {
            return 0.0
        }
        return (second as DoubleArray)[points.size - 1]
    }

    override fun run(progress: TileRegionLoadProgress) {
        val now = System.currentTimeMillis()
        val lastReport = first as Ref.LongRef
        // Reports progress at most once per second.
        if (now - lastReport.element >= 1000L) {
            // The timestamp is updated before the handler runs, so a handler that throws still
            // counts as a report; updates inside the window are dropped, not queued.
            lastReport.element = now
            @Suppress("UNCHECKED_CAST")
            val handler = second as (TileRegionLoadProgress) -> Unit
            // runCatching keeps any exception from the handler from reaching the caller of run.
            runCatching { handler.invoke(progress) }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun toString(): String {
        // Kind 18 yields text such as "Foo{speed=3, mode=a}"; every other kind falls back to
        // Object.toString.
        when (kind) {
            18 -> {
                val builder = StringBuilder(100)
                builder.append(second!!.javaClass.simpleName)
                builder.append('{')
                val entries = first as ArrayList<String>
                val size = entries.size
                for (i in 0 until size) {
                    builder.append(entries[i])
                    if (i < size - 1) {
                        builder.append(", ")
                    }
                }
                return builder.append('}').toString()
            }
            else -> return super.toString()
        }
    }

    /**
     * Reuses the node list in first, clearing it, so each call replaces the previous result;
     * second must already hold the kind-6 FloatArray.
     */
    @Suppress("UNCHECKED_CAST")
    fun parsePathData(pathData: String) {
        var nodes = first as ArrayList<Any?>?
        if (nodes == null) {
            nodes = ArrayList()
            first = nodes
        } else {
            nodes.clear()
        }
        parse(pathData, nodes)
    }

    /**
     * Reads one command letter at a time, collects the numbers after it into the second buffer,
     * separated by whitespace or commas, then cuts them into groups of that command's arity and
     * appends one node per group.
     */
    fun parse(pathData: String, nodes: ArrayList<Any?>) {
        var length = pathData.length
        var start = 0
        // Characters at or below space count as whitespace and are trimmed from both ends.
        while (start < length && pathData[start].compareTo(' ') <= 0) {
            start++
        }
        while (length > start && pathData[length - 1].compareTo(' ') <= 0) {
            length--
        }
        var count = 0
        while (start < length) {
            var next: Int
            var command: Char
            // Skips to the next command letter; 'e' belongs to numbers.
            while (true) {
                next = start + 1
                command = pathData[start]
                // OR-ing with 0x20 lower-cases ASCII letters, so the product test accepts exactly
                // 'a'..'z' and 'A'..'Z'.
                val lower = command.code or 0x20
                if ((lower - 122) * (lower - 97) <= 0 && lower != 101) {
                    break
                }
                if (next >= length) {
                    command = '\u0000'
                    break
                }
                start = next
            }
            if (command != '\u0000') {
                val lower = command.code or 0x20
                // 'z' takes no numbers, so its argument scan is skipped.
                if (lower != 122) {
                    while (next < length && pathData[next].compareTo(' ') <= 0) {
                        next++
                    }
                    val isArc = if (lower == 97) 1 else 0
                    count = 0
                    var value: Float
                    do {
                        // Arc flags are single characters and may be written without separators.
                        val packed: Long = if (isArc != 0 && 3 <= count && count < 5) {
                            // The end limit of next + 1 confines arguments 3 and 4 of the first
                            // arc group to one character each.
                            PathParser.nextFloat(pathData, next, Math.min(next + 1, length))
                        } else {
                            PathParser.nextFloat(pathData, next, length)
                        }
                        // The packed result carries the index after the number in its high 32 bits
                        // and the float's bits in the low 32; NaN means no number was read, which
                        // ends the argument list.
                        next = (packed ushr 32).toInt()
                        value = java.lang.Float.intBitsToFloat((packed and 0xffffffffL).toInt())
                        if (!value.isNaN()) {
                            val args = second as FloatArray
                            val nextCount = count + 1
                            args[count] = value
                            // The buffer grows as soon as it is full, so args[count] always has
                            // room: storing the 64th value doubles it to 128.
                            if (nextCount >= args.size) {
                                val grown = FloatArray(nextCount * 2)
                                second = grown
                                System.arraycopy(args, 0, grown, 0, args.size)
                            }
                            count = nextCount
                        }
                        while (next < length && (pathData[next].compareTo(' ') <= 0 || pathData[next] == ',')) {
                            next++
                        }
                    } while (next < length && !value.isNaN())
                }
                val args = second as FloatArray
                // Upper-case letters build absolute nodes and lower-case ones relative nodes; any
                // other letter, such as 'x', throws IllegalArgumentException.
                when (command) {
                    'A' -> {
                        // Incomplete trailing groups are dropped: with 9 values last is 2, so only
                        // the arc built from values 0 to 6 is added.
                        val last = count - 7
                        for (j in 0..last step 7) {
                            nodes.add(
                                ArcAbs(
                                    args[j], args[j + 1], args[j + 2], args[j + 3].compareTo(0.0f) != 0,
                                    args[j + 4].compareTo(0.0f) != 0, args[j + 5], args[j + 6]
                                )
                            )
                        }
                    }
                    'C' -> {
                        val last = count - 6
                        for (j in 0..last step 6) {
                            nodes.add(CubicAbs(args[j], args[j + 1], args[j + 2], args[j + 3], args[j + 4], args[j + 5]))
                        }
                    }
                    'H' -> {
                        val last = count - 1
                        for (j in 0..last) {
                            nodes.add(HorizAbs(args[j]))
                        }
                    }
                    'L' -> {
                        val last = count - 2
                        for (j in 0..last step 2) {
                            nodes.add(LineAbs(args[j], args[j + 1]))
                        }
                    }
                    'M' -> {
                        // Pairs after the first in a moveto become line nodes, and fewer than two
                        // values add nothing.
                        val last = count - 2
                        if (last >= 0) {
                            nodes.add(MoveAbs(args[0], args[1]))
                            for (j in 2..last step 2) {
                                nodes.add(LineAbs(args[j], args[j + 1]))
                            }
                        }
                    }
                    'Q' -> {
                        val last = count - 4
                        for (j in 0..last step 4) {
                            nodes.add(QuadAbs(args[j], args[j + 1], args[j + 2], args[j + 3]))
                        }
                    }
                    'S' -> {
                        val last = count - 4
                        for (j in 0..last step 4) {
                            nodes.add(SmoothCubicAbs(args[j], args[j + 1], args[j + 2], args[j + 3]))
                        }
                    }
                    'T' -> {
                        val last = count - 2
                        for (j in 0..last step 2) {
                            nodes.add(SmoothQuadAbs(args[j], args[j + 1]))
                        }
                    }
                    'V' -> {
                        val last = count - 1
                        for (j in 0..last) {
                            nodes.add(VertAbs(args[j]))
                        }
                    }
                    'Z', 'z' -> nodes.add(CloseSegment.INSTANCE)
                    'a' -> {
                        val last = count - 7
                        for (j in 0..last step 7) {
                            nodes.add(
                                ArcRel(
                                    args[j], args[j + 1], args[j + 2], args[j + 3].compareTo(0.0f) != 0,
                                    args[j + 4].compareTo(0.0f) != 0, args[j + 5], args[j + 6]
                                )
                            )
                        }
                    }
                    'c' -> {
                        val last = count - 6
                        for (j in 0..last step 6) {
                            nodes.add(CubicRel(args[j], args[j + 1], args[j + 2], args[j + 3], args[j + 4], args[j + 5]))
                        }
                    }
                    'h' -> {
                        val last = count - 1
                        for (j in 0..last) {
                            nodes.add(HorizRel(args[j]))
                        }
                    }
                    'l' -> {
                        val last = count - 2
                        for (j in 0..last step 2) {
                            nodes.add(LineRel(args[j], args[j + 1]))
                        }
                    }
                    'm' -> {
                        val last = count - 2
                        if (last >= 0) {
                            nodes.add(MoveRel(args[0], args[1]))
                            for (j in 2..last step 2) {
                                nodes.add(LineRel(args[j], args[j + 1]))
                            }
                        }
                    }
                    'q' -> {
                        val last = count - 4
                        for (j in 0..last step 4) {
                            nodes.add(QuadRel(args[j], args[j + 1], args[j + 2], args[j + 3]))
                        }
                    }
                    's' -> {
                        val last = count - 4
                        for (j in 0..last step 4) {
                            nodes.add(SmoothCubicRel(args[j], args[j + 1], args[j + 2], args[j + 3]))
                        }
                    }
                    't' -> {
                        val last = count - 2
                        for (j in 0..last step 2) {
                            nodes.add(SmoothQuadRel(args[j], args[j + 1]))
                        }
                    }
                    'v' -> {
                        val last = count - 1
                        for (j in 0..last) {
                            nodes.add(VertRel(args[j]))
                        }
                    }
                    else -> throw IllegalArgumentException("Unknown command for: " + command)
                }
                // Scanning resumes at the first character after the arguments.
                start = next
            } else {
                start = next
            }
        }
    }

    /**
     * Returns the stretch from..to as GeoJSON points in longitude, latitude order: the start
     * point, the route vertices strictly inside and the end point, with the start and end taken
     * from pointAt.
     */
    @Suppress("UNCHECKED_CAST")
    fun getPointsBetween(from: Double, to: Double): List<Point> {
        val points = first as ArrayList<LatLng>
        // Fewer than two points, or a stretch shorter than 1 distance unit, gives an empty list.
        // Example: distances [0, 100, 250] with from 50 and to 200 give three points, at 50, at
        // the vertex at 100, and at 200.
        if (points.size >= 2 && !(to - from < 1.0)) {
            val result = ArrayList<Point>()
            val startPoint = pointAt(from)
            result.add(Point.fromLngLat(startPoint.lng, startPoint.lat))
            val size = points.size
            for (i in 0 until size) {
                val travelled = (second as DoubleArray)[i]
                // Strict bounds skip vertices lying exactly at from or to, since pointAt already
                // supplies those ends.
                if (travelled > from && travelled < to) {
                    result.add(Point.fromLngLat(points[i].lng, points[i].lat))
                }
            }
            val endPoint = pointAt(to)
            result.add(Point.fromLngLat(endPoint.lng, endPoint.lat))
            return result
        }
        return emptyList()
    }

}
