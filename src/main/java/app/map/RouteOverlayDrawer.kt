/*
 * Paints one route card. It draws a rounded fill, then an outline that is thicker and recoloured
 * when routeState.c is set. The central area holds either two text runs side by side or an icon
 * chosen by the type of routeState.a. Then come the distance labels with an optional underline
 * bar, the turn icons and a bottom progress track. Sizes are multiples of scale.a(), each point or
 * size is passed as two floats packed into one Long by packFloats, and the companion only
 * re-exposes shared text styles and layout helpers under the card's names.
 */
package app.map

import b1.*
import a2.*
import d3.*
import p3.*
import v1.*
internal class RouteOverlayDrawer(
    val left: Float,
    val top: Float,
    val right: Float,
    val routeState: Card106Model,
    val lineStyle: y1.h_2,
    val distanceLabel: d3.n0_2,
    val labelX: Float,
    val labelY: Float,
    val secondaryLabel: d3.n0_2?,
    val secondaryLabelY: Float,
    val primaryIcon: PathBuffer?,
    val iconBaseY: Float,
    val secondaryIcon: PathBuffer?,
    val iconTop: Float,
    val tertiaryIcon: PathBuffer?,
    val tertiaryX: Float,
    val bottomOffset: Float,
    val bottomWidth: Float,
    val tintColor: Long,
    val scale: v1.c_2,
    val primaryText: PathBuffer?,
    val secondaryText: PathBuffer?,
) : (a2.f_2) -> Unit {
    override fun invoke(scope: a2.f_2) {
        val path = lineStyle

        // 背景
        val corner = scale.a() * 8.0f
        a2.f_2.n0(
            scope,
            ROUTE_PANEL_FILL,
            packFloats(left, top),
            packFloats(right, right),
            packFloats(corner, corner),
            null,
            240,
        )
        // 外边框
        val accent = routeState.c
        val strokeBase = scale.a() * 1.0F
        val strokeW = if (accent) strokeBase * 2.0f else strokeBase
        val strokeColor = if (accent) ROUTE_NODE_FILL else ROUTE_NODE_STROKE
        // The outline is inset by half its width, so a stroke centred on its path stays within the
        // card. At scale 2 with routeState.c set, strokeW is 4, the inset is 2 and the corner is
        // 16 − 2 = 14.
        val lt = strokeW / 2.0f
        val strokeSize = right - strokeW
        val strokeCorner = scale.a() * 8.0f - lt
        a2.f_2.n0(
            scope,
            strokeColor,
            packFloats(left + lt, top + lt),
            packFloats(strokeSize, strokeSize),
            packFloats(strokeCorner, strokeCorner),
            a2.i_2(strokeW, 0.0f, 0, 0, null, 30),
            224,
        )

        val ctx = scope.m0()
        // The context state is read before lineStyle is applied and put back on both exits,
        // through t0.h_2.n when drawing throws. This keeps what is set up here from reaching the
        // labels and track drawn later.
        val oldSize = ctx.C()
        ctx.q().g()
        try {
            ((ctx.d as a2.d_2).e as a2.b_2).q().l(path)
            // Example: with scale 1 and c values 30 and 20, textX = left + 40 − 24 − 2 = left +
            // 14, and the second run starts 28 further right.
            if (primaryText != null && secondaryText != null) {
                // 两段文本并排
                val textX = scale.a() * 40.0f + left -
                    (secondaryText.c + primaryText.c - scale.a() * 2.0f) / 2.0f - scale.a() * 2.0f
                val topY = scale.a() * 11.5f + top
                val lineGap = adaptiveSize(54.0f, 54.0f)
                drawTextRun(scope, primaryText, textX, scale.a() * lineGap + topY)
                val secondX = textX + primaryText.c - scale.a() * 2.0f
                val secondGap = adaptiveSize(30.0f, 30.0f) + 1.0f
                drawTextRun(scope, secondaryText, secondX, scale.a() * secondGap + topY)
            } else {
                drawFallback(scope)
            }
        } catch (e: Throwable) {
            t0.h_2.n(ctx, oldSize)
            throw e
        }
        ctx.q().r()
        ctx.Q(oldSize)

        // 距离文本
        val labelShift = scale.a() * 0.22f
        d3.h0_2.f(scope, distanceLabel, packFloats(labelShift + labelX, labelY - distanceLabel.d), 0.0f, 250)
        if (secondaryLabel != null) {
            d3.h0_2.f(scope, secondaryLabel, packFloats(labelX, secondaryLabelY - secondaryLabel.d), 0.0f, 250)
            if (routeState.i) {
                // The bar's top and height are rounded to whole units. At scale 2 its top is
                // round(secondaryLabelY − 13.424), its height is 4, and it spans
                // secondaryLabel.g(0) across.
                val markY = Math.round(secondaryLabelY - scale.a() * 5.712f - scale.a() * 1.0f).toFloat()
                val markWidth = secondaryLabel.g(0)
                val markHeight = Math.round(scale.a() * 2.0f).toFloat()
                a2.f_2.e0(
                    scope,
                    ROUTE_SPECIAL_BR,
                    packFloats(labelX, markY),
                    packFloats(markWidth, markHeight),
                    120,
                )
            }
        }
        // 转弯图标
        if (primaryIcon != null) {
            // The primary icon ends where the secondary begins, minus a 2-unit gap. With iconBaseY
            // 100, secondary c 20, primary c 30 and scale 1, they are placed at 48 and 80.
            var off = iconBaseY - (secondaryIcon?.c ?: 0.0f)
            if (secondaryIcon != null) off -= scale.a() * 2.0f
            off -= primaryIcon.c
            drawTextRun(scope, primaryIcon, off, iconTop)
            if (secondaryIcon != null) {
                drawTextRun(scope, secondaryIcon, iconBaseY - secondaryIcon.c, iconTop)
            }
        }
        if (tertiaryIcon != null) {
            drawTextRun(scope, tertiaryIcon, scale.a() * 0.65000004f + iconBaseY - tertiaryIcon.c, tertiaryX)
        }
        // 底部轨道
        val trackHeight = Float.fromBits((scope.e() and 0xffffffffL).toInt()) - bottomOffset
        // trackHeight reads the float in the low half of scope.e(), as packFloats stores it, so
        // the track runs from bottomOffset down to that value.
        a2.f_2.e0(
            scope,
            ROUTE_NODE_STROKE,
            packFloats(0.0f, bottomOffset),
            packFloats(bottomWidth, trackHeight),
            120,
        )
        // Progress is clamped to 0..1. With bottomWidth 300, 0.42 fills 126 and 1.7 fills 300,
        // while 0 or less draws no fill over the track.
        val progress = routeState.k.coerceIn(0.0f, 1.0f)
        if (progress > 0.0f) {
            val fillWidth = Math.round(bottomWidth * progress).toFloat()
            val fillHeight = Float.fromBits((scope.e() and 0xffffffffL).toInt()) - bottomOffset
            a2.f_2.e0(
                scope,
                tintColor,
                packFloats(0.0f, bottomOffset),
                packFloats(fillWidth, fillHeight),
                120,
            )
        }
    }

    /** The card's text styles (ManeuverIcon.kt) and helpers as its layout (h3.d0_2 kind 18) names them. */
    companion object {
        val titleStyle get() = app.map.titleStyle
        val subtitleStyle get() = bodyStyle
        val valueStyle get() = largeNumberStyle
        val kmValueStyle get() = numberStyle
        val badgeValueStyle get() = headlineStyle
        val unitStyle get() = labelStyle
        val badgeStyle get() = captionStyle
        val ordinalStyle get() = heroNumberStyle
        val ordinalMarkStyle get() = mediumNumberStyle
        fun adaptive(lineHeight: Float, fontSize: Float): Float = adaptiveSize(lineHeight, fontSize)
        fun layoutText(measurer: d3.p0_2, text: String, style: d3.r0_2, spacing: Float): SpacedText = measureSpaced(measurer, text, style, spacing)
    }

    // 无文本时按动作类型绘制图标
    private fun drawFallback(scope: a2.f_2) {
        val dep = routeState.a
        // Roundabouts use the whole area with no 8-unit padding, while every other type of
        // routeState.a gets the padding. A type with no branch below throws
        // NoWhenBranchMatchedException.
        val noPad = when (dep) {
            is Mnv -> dep.model.c.isRoundabout()
            is Ring -> true
            is Turn -> dep.kind == "roundabout"
            else -> false
        }
        val padX = if (noPad) 0.0f else scale.a() * 8.0f
        val clipW = right - 2 * padX
        val insetLeft = left + padX
        val insetTop = top + padX
        // The right and bottom insets are each axis's float from scope.e() minus the left or top
        // edge, the padding and clipW. The finally block applies their exact negations, so the
        // area is restored even when an icon drawer throws.
        val insetRight = Float.fromBits((scope.e() shr 32).toInt()) - left - padX - clipW
        val insetBottom = Float.fromBits((scope.e() and 0xffffffffL).toInt()) - top - padX - clipW
        (scope.m0().d as a2.d_2).r(insetLeft, insetTop, insetRight, insetBottom)
        try {
            when (dep) {
                is Mnv -> {
                    val tu = dep.model.c
                    if (tu.isRoundabout()) {
                        drawRoundabout(scope, tu.roundaboutIcon, tu.roundaboutDirection)
                    } else {
                        drawTurnIcon(scope, tu.turnIcon, tu.turnDirection)
                    }
                }
                is Turn -> drawTurnIcon(scope, dep.kind, null)
                is PictureItem -> drawSpecialIcon(scope, dep.name, dep.rotationDeg, if (routeState.j) ROUTE_SPECIAL_BR else ROUTE_SPECIAL_DIM)
                is Ring -> drawRoundabout(scope, dep.layer, false)
                else -> throw NoWhenBranchMatchedException()
            }
        } finally {
            (scope.m0().d as a2.d_2).r(-insetLeft, -insetTop, -insetRight, -insetBottom)
        }
    }
}

// 将两个浮点数打包为一个 Long（高 32 位为 x，低 32 位为 y）
private fun packFloats(x: Float, y: Float): Long =
    (x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xffffffffL)
