/*
 * Implements many small function objects in one class: the opcode chosen at construction selects
 * one branch of invoke, which works on the captured receiver and the argument p. Most branches
 * cast both, do their work and return the shared value u8.a0_2.a, while others return a boolean, a
 * float, a string, a new CallbackTask or a result built through a cache scope. The objects share
 * no state of their own; whatever changes lives in the receiver objects. A receiver or argument of
 * the wrong type for the opcode fails with ClassCastException inside invoke.
 */
package app.ui2

import u8.*
import android.graphics.Bitmap
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.Drawable
import app.map.RouteMapKt
import app.mapstyle.CallbackTask
import kotlin.jvm.internal.Ref

class DispatchLambda : i9.c_2 {

    /**
     * Picks the branch in invoke: 0 to 25 have their own bodies, and every other value, including
     * negatives, falls to the else branch.
     */
    @JvmField
    val opcode: Int

    /**
     * Every branch casts this with a non-null cast, so a null receiver throws for any opcode.
     */
    @JvmField
    val receiver: Any?

    constructor(opcode: Int, receiver: Any?) {
        this.opcode = opcode
        this.receiver = receiver
    }

    /**
     * The second argument is ignored; fixing opcode 10 makes invoke check each node's type and
     * forward the node's r field to the wrapped parent.
     */
    constructor(parent: DispatchLambda, notUsed: g8.t1_2) {
        opcode = 10
        receiver = parent
    }

    // Ogni opcode corrisponde a una lambda diversa; receiver è il valore catturato.
    override fun invoke(p: Any?): Any? {
        return when (opcode) {
            0 -> {
                (receiver as b1.s1_2).i(p as Float)
                u8.a0_2.a
            }

            1 -> {
                // The counter goes up by exactly one per call (g() of 3 becomes i(4)); a fresh
                // CallbackTask with code 7 wrapping the same holder is returned, not the unit
                // value.
                val holder = receiver as StateHolder
                val state = holder.state
                state.i(state.g() + 1)
                CallbackTask(7, holder)
            }

            2 -> {
                val status = receiver as GpsStatus
                val scope = p as a3.a0_2
                // OFF shows its label alone; any other status gets the "Segnale GPS: " prefix
                // before its label.
                val label = if (status == GpsStatus.OFF) status.label else "Segnale GPS: ${status.label}"
                a3.y_2.c(scope, label)
                u8.a0_2.a
            }

            /* Curva attraverso i punti e cerchi sui vertici */
            3 -> {
                val curvePath = receiver as y1.h_2
                val drawScope = p as a2.f_2

                // The size arrives packed in one Long: the high 32 bits hold the width's float
                // bits and the low 32 bits the height's, so a 200x100 area splits into 200f and
                // 100f.
                val width = Float.fromBits((drawScope.e() shr 32).toInt())
                val height = Float.fromBits((drawScope.e() and 0xffffffffL).toInt())

                // Both arrays are fractions of the area and are indexed together: vertex 0 sits at
                // (0.06*width, 0.78*height) and vertex 4 at (0.94*width, 0.16*height).
                val vertices = floatArrayOf(0.06f, 0.3f, 0.52f, 0.74f, 0.94f)
                val centerOffsets = floatArrayOf(0.78f, 0.42f, 0.62f, 0.3f, 0.16f)

                // h() is called on the path before the first point is set with e(...), so each
                // call draws a single curve.
                curvePath.h()
                curvePath.e(
                    vertices[0] * width,
                    centerOffsets[0] * height
                )
                // Both control points share the midpoint x, the first at the previous y and the
                // second at the new y, so the curve leaves and enters every vertex horizontally;
                // between the first two vertices cx is 0.18*width.
                for (i in 1..4) {
                    val prevX = vertices[i - 1]
                    val nextX = vertices[i]
                    val cx = (prevX + nextX) * width / 2
                    val prevY = height * centerOffsets[i - 1]
                    val y = height * centerOffsets[i]
                    curvePath.a.cubicTo(cx, prevY, cx, y, width * nextX, y)
                }
                // Strokes the finished curve in pathColor, with a width obtained from
                // drawScope.h0(6f).
                a2.f_2.E(
                    drawScope,
                    curvePath,
                    RouteQueryState.pathColor,
                    a2.i_2(drawScope.h0(6f), 0.0f, 1, 1, null, 18),
                    52
                )

                // Draws two circles per vertex, an outer one in markerColor and a smaller one in
                // y1.t_2.c over it; the first and last vertices use 11/8 instead of 8/5.
                for (i in 0..4) {
                    val isEndpoint = i == 0 || i == 4
                    val x = vertices[i] * width
                    val y = centerOffsets[i] * height
                    // Packs x and y into one Long with the same high/low layout used for the size.
                    val center = (x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xffffffffL)
                    a2.f_2.s(
                        drawScope,
                        RouteQueryState.markerColor,
                        drawScope.h0(if (isEndpoint) 11f else 8f),
                        center,
                        null,
                        120
                    )
                    a2.f_2.s(
                        drawScope,
                        y1.t_2.c,
                        drawScope.h0(if (isEndpoint) 8f else 5f),
                        center,
                        null,
                        120
                    )
                }
                u8.a0_2.a
            }

            4 -> {
                val offsetX = receiver as Ref.FloatRef
                offsetX.element = 0f
                u8.a0_2.a
            }

            5 -> {
                val drawable = receiver as Drawable
                val drawScope = p as a2.f_2
                // The platform canvas comes from m0().q() and is wrapped by y1.c_2.a before the
                // drawable draws into it.
                val nativeCanvas = drawScope.m0().q()

                // Bounds cover the whole draw size, with fractional pixels dropped by the Int
                // conversion (199.7 becomes 199).
                drawable.setBounds(
                    0,
                    0,
                    Float.fromBits((drawScope.e() shr 32).toInt()).toInt(),
                    Float.fromBits((drawScope.e() and 0xffffffffL).toInt()).toInt()
                )
                drawable.draw(y1.c_2.a(nativeCanvas))
                u8.a0_2.a
            }

            6 -> {
                val inner = (receiver as o1.e_2).f
                // Forwards p to the inner function and returns its result, or answers true when no
                // inner function is set.
                if (inner != null) {
                    inner.a(p)
                } else {
                    true
                }
            }

            7 -> {
                val holder = receiver as b1.u1_2
                val value = p as Long
                // The zoomStops value is read and then discarded; only the Long reaches holder.i.
                RouteMapKt.zoomStops

                holder.i(value)
                u8.a0_2.a
            }

            8 -> {
                val route = receiver as p0.c_2
                val position = p as l0.a_2
                // The second argument is computed from the route itself through s2.l_2.h with
                // t2.m0_2.b.
                route.t.invoke(position, s2.l_2.h(route, t2.m0_2.b))
                u8.a0_2.a
            }

            9 -> {
                val position = receiver as l0.a_2
                (p as i9.c_2).invoke(position)
                u8.a0_2.a
            }

            10 -> {
                val self = receiver as DispatchLambda
                val node = p as s2.f2_2

                // Any node of another type aborts with IllegalStateException; matching nodes pass
                // their r field to the parent, and the branch answers true.
                if (node !is p0.a_2) {
                    throw IllegalStateException(
                        "TextContextMenuDataNode.TraverseKey key must only be attached to instances of TextContextMenuDataNode."
                    )
                }
                self.invoke(node.r)
                true
            }

            11 -> {
                val self = receiver as p1.t_2

                // All access to the scope map is locked on self.g; the !! casts throw if i or its
                // b is not set when the callback runs.
                synchronized(self.g) {
                    val scopeMap = self.i!!
                    val currentScope = scopeMap.b!!
                    val currentToken = scopeMap.d
                    var recordedValues = scopeMap.c
                    // The value store is created lazily once per scope, kept in c and registered
                    // under the current scope through f.m, so later calls in the same scope reuse
                    // it.
                    if (recordedValues == null) {
                        recordedValues = q.a0_2()
                        scopeMap.c = recordedValues
                        scopeMap.f.m(currentScope, recordedValues)
                    }

                    scopeMap.b(p, currentToken, currentScope, recordedValues)
                }
                u8.a0_2.a
            }

            // Returns a new CallbackTask with code 9 wrapping the receiver, without running
            // anything.
            12 -> CallbackTask(9, receiver as q0.c_2)

            // Returns whatever the receiver's own invoke returns.
            13 -> (receiver as a5.g_2).invoke()

            14 -> {
                (receiver as s0.s_2).a(p as i3.g_2)
                u8.a0_2.a
            }

            15 -> {
                val sink = receiver as i9.e_2
                // The transform comes from the shared t.c_2.j; the sink receives the current e
                // value and transform.b applied to the state's f.
                val transform = t.c_2.j
                val state = p as t.g_2

                sink.invoke(
                    state.e.value,
                    transform.b.invoke(state.f)
                )
                u8.a0_2.a
            }

            16 -> CallbackTask(10, receiver as t.d1_2)

            17 -> {
                val callbacks = receiver as a8.q_2
                val event = p as m2.w_2
                val pointerPosition = event.c

                val controller = callbacks.d as u0.q0_2
                val selectionNotEmpty = controller.k()
                // All three must hold: k() true, a non-empty n().a.e and a non-null d?.d(); if any
                // fails, nothing is called and the event is left alone.
                val hasAnchor =
                    selectionNotEmpty &&
                            controller.n().a.e.isNotEmpty() &&
                            controller.d?.d() != null

                var consumed = false
                if (hasAnchor) {
                    callbacks.d(
                        controller.n(),
                        pointerPosition,
                        false,
                        u0.t_2.d
                    )
                    consumed = true
                }
                // consumed always equals hasAnchor here, so event.a() runs exactly when
                // callbacks.d was called.
                if (consumed) {
                    event.a()
                }
                u8.a0_2.a
            }

            /* Bordo: il disegno dipende dal tipo di contorno */
            18 -> {
                val node = receiver as v.t_2
                val cacheScope = p as v1.c_2
                val widthDp = node.u
                val result: u6.b_2

                // Builds a border only when a() times the width is not negative and x1.e_2.c of
                // the size is positive; otherwise the fallback at the end is returned.
                if (cacheScope.a() * widthDp >= 0f && x1.e_2.c(cacheScope.d.e()) > 0f) {
                    // A width equal to 0 per p3.f_2.b still gives a 1 px stroke; otherwise the
                    // scaled width is rounded up, so a()=2.5 with u=1.3 gives ceil(3.25)=4.
                    val strokePx = if (p3.f_2.b(node.u, 0f)) {
                        1f
                    } else {
                        Math.ceil((cacheScope.a() * node.u).toDouble()).toFloat()
                    }
                    val minDimension = x1.e_2.c(cacheScope.d.e())
                    // Caps the stroke at half of x1.e_2.c of the size, rounded up: with 5 that cap
                    // is 3, so a stroke of 4 becomes 3.
                    val strokeWidth = Math.min(strokePx, Math.ceil((minDimension / 2f).toDouble()).toFloat())
                    val halfStroke = strokeWidth / 2f
                    // topLeft holds halfStroke in both halves, and borderSize is the size shrunk
                    // by one stroke per axis: 100x40 with stroke 3 gives (1.5,1.5) and 97x37.
                    val topLeft = (halfStroke.toRawBits().toLong() shl 32) or
                            (halfStroke.toRawBits().toLong() and 0xffffffffL)
                    val insetWidth = Float.fromBits((cacheScope.d.e() shr 32).toInt()) - strokeWidth
                    val insetHeight = Float.fromBits((cacheScope.d.e() and 0xffffffffL).toInt()) - strokeWidth
                    val borderSize = (insetWidth.toRawBits().toLong() shl 32) or
                            (insetHeight.toRawBits().toLong() and 0xffffffffL)
                    val doubleStroke = strokeWidth * 2f
                    // il bordo copre tutta l'area: si disegna pieno
                    val fillArea = doubleStroke > x1.e_2.c(cacheScope.d.e())

                    // The outline type decides the drawing: y1.e0_2 paths, y1.g0_2 rounded
                    // rectangles and y1.f0_2; any other type throws.
                    val outline = node.w.a(cacheScope.d.e(), cacheScope.d.layoutDirection, cacheScope)
                    if (outline is y1.e0_2) {
                        val brush = node.v
                        val outlinePath = outline.f
                        if (fillArea) {
                            result = cacheScope.b(v.s_2(1, outline, brush))
                        } else {
                            val bitmapConfig: Int
                            val colorFilter: y1.l_2?
                            if (brush != null) {
                                val tint = y1.t_2.c(1.0f, brush.a)
                                colorFilter = y1.l_2(5, tint)
                                bitmapConfig = 1
                            } else {
                                bitmapConfig = 0
                                colorFilter = null
                            }
                            val bounds = outlinePath.c()
                            val top = bounds.b
                            val left = bounds.a
                            // The cache and its path are created on first use and stay on the
                            // node, so later builds reuse them.
                            if (node.t == null) {
                                node.t = v.p_2()
                            }
                            val cache = node.t!!
                            var borderPath = cache.d
                            if (borderPath == null) {
                                borderPath = y1.k.a()
                                cache.d = borderPath
                            }
                            // g() runs on the reused path before the bounds rectangle is added, so
                            // earlier content does not carry over.
                            borderPath.g()
                            val direction = y1.h0_2.CounterClockwise
                            val rectLeft = bounds.a
                            val rectBottom = bounds.d
                            val rectRight = bounds.c
                            val rectTop = bounds.b
                            if (rectLeft.isNaN() || rectTop.isNaN() || rectRight.isNaN() || rectBottom.isNaN()) {
                                y1.k.c("Invalid rectangle, make sure no value is NaN")
                            }
                            if (borderPath.b == null) {
                                borderPath.b = RectF()
                            }
                            val rect = borderPath.b!!
                            rect.set(rectLeft, rectTop, rectRight, rectBottom)
                            val androidPath: Path = borderPath.a
                            val addedRect = borderPath.b!!
                            // Adds the bounds rectangle counter-clockwise, then combines it with
                            // the outline path through f with op 0.
                            androidPath.addRect(addedRect, y1.k.b(direction))
                            borderPath.f(borderPath, outlinePath, 0)

                            val bitmapRef = Ref.ObjectRef<y1.e_2>()
                            // The bitmap size is the bounds rounded up per axis, packed with width
                            // high: a width of 9.7 gives 10.
                            val bitmapWidth = Math.ceil((bounds.c - left).toDouble()).toFloat().toInt()
                            val bitmapSize = (Math.ceil((bounds.d - top).toDouble()).toFloat().toInt().toLong() and 0xffffffffL) or
                                    (bitmapWidth.toLong() shl 32)
                            val bitmapCache = node.t!!
                            var imageBitmap = bitmapCache.a
                            var canvas = bitmapCache.b
                            val existingConfig = if (imageBitmap != null) y1.a0_2(imageBitmap.a()) else null
                            // A cached bitmap whose config is 0 counts as matching any wanted
                            // config; any other cached config must equal bitmapConfig.
                            val configMatches = if (existingConfig == null || existingConfig.a != 0) {
                                val currentConfig = if (imageBitmap != null) y1.a0_2(imageBitmap.a()) else null
                                currentConfig != null && bitmapConfig == currentConfig.a
                            } else {
                                true
                            }
                            // la bitmap in cache si riusa solo se abbastanza grande e compatibile
                            var reusable = false
                            // Reuse needs both bitmap and canvas, a draw size no larger than the
                            // bitmap in either axis, and a matching config; a size of 120x80 with
                            // a 100x100 bitmap forces a new one.
                            if (imageBitmap != null && canvas != null) {
                                val drawWidth = Float.fromBits((cacheScope.d.e() shr 32).toInt())
                                val bitmap: Bitmap = imageBitmap.a
                                if (!(drawWidth > bitmap.width) &&
                                    !(Float.fromBits((cacheScope.d.e() and 0xffffffffL).toInt()) > bitmap.height) &&
                                    configMatches
                                ) {
                                    reusable = true
                                }
                            }
                            if (!reusable) {
                                // The new bitmap and its canvas replace the cached ones, so the
                                // next build may reuse them.
                                imageBitmap = y1.y_2.f((bitmapSize shr 32).toInt(), (bitmapSize and 0xffffffffL).toInt(), bitmapConfig)
                                bitmapCache.a = imageBitmap
                                canvas = y1.y_2.a(imageBitmap)
                                bitmapCache.b = canvas
                            }
                            var drawScope = bitmapCache.c
                            if (drawScope == null) {
                                drawScope = a2.c_2()
                                bitmapCache.c = drawScope
                            }
                            val drawContext = drawScope.e
                            val drawParams = drawScope.d
                            val size = y8.g_2.J(bitmapSize)
                            val layoutDirection = cacheScope.d.layoutDirection
                            // The shared draw scope's density, direction, canvas and size are
                            // saved, swapped for this bitmap's, and restored after drawing.
                            val prevDensity = drawParams.a
                            val prevLayoutDirection = drawParams.b
                            val scope: a2.f_2 = drawScope
                            val prevCanvas = drawParams.c
                            val prevSize = drawParams.d
                            drawParams.a = cacheScope
                            drawParams.b = layoutDirection
                            drawParams.c = canvas
                            drawParams.d = size
                            // g() here pairs with r() after drawing.
                            canvas!!.g()
                            // Fills the whole bitmap with y1.t_2.b first, so nothing from an
                            // earlier build shows through.
                            a2.f_2.e0(scope, y1.t_2.b, 0L, size, 58)
                            // Shifting by minus the bounds origin maps the bounds onto the
                            // bitmap's origin; the finally block undoes the shift even if drawing
                            // throws.
                            val translateX = -left
                            val translateY = -top
                            (drawContext.d as a2.d_2).C(translateX, translateY)
                            try {
                                // Strokes the outline at twice the stroke width, then draws the
                                // combined path scaled by (w+1)/w and (h+1)/h about t0(); a 10 px
                                // width scales by 1.1.
                                a2.f_2.b0(scope, outline.f, brush, 0.0f, a2.i_2(doubleStroke, 0.0f, 0, 0, null, 30), 52)
                                val scaleX = (Float.fromBits((scope.e() shr 32).toInt()) + 1f) /
                                        Float.fromBits((scope.e() shr 32).toInt())
                                val scaleY = (Float.fromBits((scope.e() and 0xffffffffL).toInt()) + 1f) /
                                        Float.fromBits((scope.e() and 0xffffffffL).toInt())
                                val pivot = scope.t0()
                                val previousSize = drawContext.C()
                                // q().g() pairs with r() in the finally block, which also restores
                                // the previous size through Q.
                                drawContext.q().g()
                                try {
                                    (drawContext.d as a2.d_2).w(scaleX, scaleY, pivot)
                                    a2.f_2.b0(scope, borderPath, brush, 0.0f, null, 28)
                                } finally {
                                    drawContext.q().r()
                                    drawContext.Q(previousSize)
                                }
                            } finally {
                                (drawContext.d as a2.d_2).C(-translateX, -translateY)
                            }
                            canvas.r()
                            drawParams.a = prevDensity
                            drawParams.b = prevLayoutDirection
                            drawParams.c = prevCanvas
                            drawParams.d = prevSize
                            // The finished bitmap goes into the Ref, and the result keeps the
                            // bounds, that Ref, the packed size and the filter.
                            imageBitmap!!.a.prepareToDraw()
                            bitmapRef.element = imageBitmap
                            result = cacheScope.b(d3.o_2(bounds, bitmapRef, bitmapSize, colorFilter))
                        }
                    } else if (outline is y1.g0_2) {
                        val brush = node.v
                        val roundRect = outline.f
                        // When w0.h_2.c accepts the rectangle, v.r_2 draws it directly from the
                        // first corner radius and the precomputed offsets and style.
                        if (w0.h_2.c(roundRect)) {
                            val cornerRadius = roundRect.e
                            val strokeStyle = a2.i_2(strokeWidth, 0.0f, 0, 0, null, 30)
                            result = cacheScope.b(
                                v.r_2(fillArea, brush, cornerRadius, halfStroke, strokeWidth, topLeft, borderSize, strokeStyle)
                            )
                        } else {
                            // Otherwise the rounded rectangle is turned into a path held in the
                            // node's cache, and g() runs on it before reuse.
                            if (node.t == null) {
                                node.t = v.p_2()
                            }
                            val cache = node.t!!
                            var borderPath = cache.d
                            if (borderPath == null) {
                                borderPath = y1.k.a()
                                cache.d = borderPath
                            }
                            borderPath.g()
                            y1.h_2.b(borderPath, roundRect)
                            if (!fillArea) {
                                // sottrae il rettangolo interno ridotto dello spessore
                                val innerPath = y1.k.a()
                                val innerWidth = roundRect.b() - strokeWidth
                                val innerHeight = roundRect.a() - strokeWidth
                                // Each inner radius comes from v.n_2.r with the stroke; the radii
                                // are passed in the order top-left, top-right, bottom-right,
                                // bottom-left, so g feeds bottom-right and h bottom-left.
                                val topLeftRadius = v.n_2.r(strokeWidth, roundRect.e)
                                val topRightRadius = v.n_2.r(strokeWidth, roundRect.f)
                                val bottomLeftRadius = v.n_2.r(strokeWidth, roundRect.h)
                                val bottomRightRadius = v.n_2.r(strokeWidth, roundRect.g)
                                y1.h_2.b(
                                    innerPath,
                                    x1.d_2(
                                        strokeWidth,
                                        strokeWidth,
                                        innerWidth,
                                        innerHeight,
                                        topLeftRadius,
                                        topRightRadius,
                                        bottomRightRadius,
                                        bottomLeftRadius
                                    )
                                )
                                borderPath.f(borderPath, innerPath, 0)
                            }
                            result = cacheScope.b(v.s_2(0, borderPath, brush))
                        }
                    } else {
                        // The last accepted outline type is y1.f0_2; anything else throws f1_2(0).
                        if (outline !is y1.f0_2) {
                            throw androidx.datastore.preferences.protobuf.f1_2(0)
                        }
                        val brush = node.v
                        // The fill case uses offset 0, the full size and style a2.h_2.b; otherwise
                        // the half-stroke inset, the shrunk size and a stroke style are used.
                        val offset = if (fillArea) 0L else topLeft
                        val drawSize = if (fillArea) cacheScope.d.e() else borderSize
                        val usedStyle: a2.e_2 = if (fillArea) a2.h_2.b else a2.i_2(strokeWidth, 0.0f, 0, 0, null, 30)
                        result = cacheScope.b(v.q_2(brush, offset, drawSize, usedStyle))
                    }
                } else {
                    // Fallback when the width or size check fails.
                    result = cacheScope.b(t.g1_2(17))
                }

                result
            }

            19 -> {
                val scrollState = receiver as v.x1_2
                val delta = p as Float
                val value = scrollState.a

                // The carried fraction f joins the move: position 10, delta 3.7 and f 0.2 give
                // 13.9.
                val pos = value.g() + delta + scrollState.f
                // Clamped between 0 and the value from e.g(); with a limit of 20, 13.9 stays, diff
                // is 3.9, the stored position becomes 14 and f becomes -0.1.
                val clamped = pos.coerceIn(
                    0f,
                    scrollState.e.g().toFloat()
                )
                val unchanged = pos == clamped
                val diff = clamped - value.g()
                val roundedDiff = Math.round(diff)

                value.i(value.g() + roundedDiff)
                scrollState.f = diff - roundedDiff

                // An unclamped move reports the full delta (3.7); a clamped one reports only the
                // distance moved, so a limit of 12 from 10 gives 2.
                if (!unchanged) diff else delta
            }

            20 -> {
                // The receiver itself is printed as the placeholder instead of calling its own
                // toString; a null element prints "null".
                if (p === receiver as v8.a_2) "(this Collection)" else p.toString()
            }

            21 -> {
                val map = receiver as v8.e_2
                val entry = p as Map.Entry<*, *>

                // Keys and values that are the map itself get the placeholder; the others use
                // toString, so a null prints "null".
                val keyStr = if (entry.key === map) "(this Map)" else entry.key.toString()
                val valueStr = if (entry.value !== map) entry.value.toString() else "(this Map)"
                "$keyStr=$valueStr"
            }

            22 -> {
                (receiver as j0.b1_2).invoke()
                u8.a0_2.a
            }

            23 -> {
                val setter = receiver as FloatStateSetter
                val event = p as m2.w_2
                // Uses only the low 32 bits of m2.v_2.h(event, false) as a float, the second
                // coordinate in the packing used above, then calls event.a().
                setter.invoke(event, Float.fromBits((m2.v_2.h(event, false) and 0xffffffffL).toInt()))
                event.a()
                u8.a0_2.a
            }

            24 -> {
                val handler = receiver as x.g2_2
                val offset = p as x1.b_2
                // Wraps the Long returned by handler.c, computed from k, the offset's a and j, in
                // a new x1.b_2.
                val transformed = handler.c(handler.k, offset.a, handler.j)
                x1.b_2(transformed)
            }

            25 -> {
                val listener = receiver as d3.o0_2
                var range = p as d3.e_2
                val entry = range.a as d3.b_2

                // An m_2 entry without a listener gets this one, and the updated range is returned
                // at once.
                if (entry is d3.m_2) {
                    if (entry.b == null) {
                        return d3.e_2.a(range, d3.m_2(entry.a, listener), 0, 14)
                    }
                }
                // An l_2 entry without a listener is likewise rebuilt with this one; entries that
                // already have one, or other types, leave the range unchanged.
                if (entry is d3.l_2) {
                    if (entry.b == null) {
                        range = d3.e_2.a(range, d3.l_2(entry.a, listener), 0, 14)
                    }
                }
                range
            }

            else -> {
                // Covers every opcode not listed above; it only stores p as the handler's g.
                val handler = receiver as y5.o_2
                handler.g = p as j6.a_2
                u8.a0_2.a
            }
        }
    }
}
