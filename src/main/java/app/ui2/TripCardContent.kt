/*
 * Renders one of three card fragments through a single three-argument entry point, taking p2 as
 * the composer and casting content differently per mode. Mode 0 emits a layout node with icon and
 * label, then an optional chip. Mode 1 forwards a state value to MessageText. Mode 2 builds a
 * bitmap logo, or reuses it from the shared logoCache, falling back to styled text and then to an
 * optional brand line. Unknown modes return Unit without touching the composer.
 */
package app.ui2

import b1.*
import h3.*
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.util.TypedValue
import app.theme.LabelStyle
import app.theme.PillCorner
import app.theme.PillIconSize
import app.ui2.TripCardCalls.InfoChip
import app.ui2.TripCardCalls.MessageText
import app.widget.logoCache
import d3.a
import it.arriva.pilot.R
import it.arriva.pilot.data.TurnoRun
import kotlin.math.ceil
import n5.a

/**
 * Mode 0 is the "Avvia" pill with an optional stall chip, 1 a message text, 2 the logo and brand
 * line (the widget card's, from drawToggleText); any other mode draws nothing.
 */
class TripCardContent : (Any?, Any?, Any?) -> Any? {

    @JvmField
    val mode: Int

    /**
     * content is a TurnoRun in mode 0, a b1.k1_2 whose value is a String in mode 1, and the brand
     * String in mode 2.
     */
    @JvmField
    val content: Any
    /**
     * compact hides the stall chip in mode 0 and is passed to MessageText in mode 1. In mode 2 it
     * decides whether any logo is shown.
     */
    @JvmField
    val compact: Boolean

    public constructor(
        content: Any,
        compact: Boolean,
        mode: Int,
    ) {
        this.mode = mode
        this.content = content
        this.compact = compact
    }

    /**
     * This constructor differs from the first only in parameter order; both store the same three
     * fields.
     */
    public constructor(
        compact: Boolean,
        content: Any,
        mode: Int,
    ) {
        this.mode = mode
        this.compact = compact
        this.content = content
    }

    @Suppress("UNCHECKED_CAST")
    public override fun invoke(p1: Any?, p2: Any?, changed: Any?): Any? {
        when (mode) {
            0 -> {
                val turnoRun = content as TurnoRun
                val composer = p2 as b1.n0_2
                val flags = changed as Int
                // (flags and 0x11) != 16 is false only when bit 16 is set and bit 1 is clear. For
                // example, flags 16 give false, while 0 or 17 give true.
                if (composer.S(flags and 1, (flags and 0x11) != 16)) {
                    val base = r1.l_2.a
                    val pill = b0.b_2.y(
                        v.n_2.e(v1.g_2.b(b0.i2_2.e(base, 40f), i0.e_2.a(PillCorner)), BrandOrange, y1.y_2.b),
                        12f, 0f, 16f, 0f, 10,
                    )
                    val vertical = r1.b_2.n
                    val measurePolicy = b0.b2_2.a(b0.n_2.a, vertical, composer, 48)
                    val keyHash = composer.T.hashCode()
                    val locals = composer.l()
                    val materialized = r1.a_2.c(composer, pill)
                    val factory = s2.g_2.b
                    composer.f0()
                    // This reads composer.S as a property, unlike the two-argument S call above,
                    // to choose between k(factory) and p0() before the u_2 calls.
                    if (composer.S) {
                        composer.k(factory)
                    } else {
                        composer.p0()
                    }
                    b1.u_2.J(composer, s2.g_2.f, measurePolicy)
                    b1.u_2.J(composer, s2.g_2.e, locals)
                    b1.u_2.J(composer, s2.g_2.g, keyHash)
                    b1.u_2.F(composer, s2.g_2.h)
                    b1.u_2.J(composer, s2.g_2.d, materialized)
                    val icon = w0.c_2.e()
                    val tint = OnBrandColor
                    y0.i_2.b(icon, null, b0.i2_2.i(base, PillIconSize), tint, composer, 3120)
                    b0.b_2.f(composer, b0.i2_2.l(base, 8f))
                    y0.d0_2.b(
                        "Avvia", null, tint, null, 0L, 0L, null, null, 0L, 0, false, 1, 0, null,
                        d3.r0_2.a(LabelStyle, 0L, 0L, h3.t_2.l, null, null, 0L, null, 0L, null, null, 16777211),
                        composer, 390, 24576, 114682,
                    )
                    composer.p(true)

                    // The stall is only shown when present and the card is not compact.
                    val trimmed = turnoRun.stallo?.trim()
                    // A null, empty or whitespace-only stall gives no chip. For example, "  B3 "
                    // shows as "B3" unless compact is set.
                    val label = if (trimmed == null || trimmed.isEmpty() || compact) null else trimmed
                    if (label != null) {
                        composer.b0(-288443315)
                        InfoChip(label, true, false, composer, 48, 4)
                    } else {
                        composer.b0(-351779341)
                    }
                    composer.p(false)
                } else {
                    composer.V()
                }
                return Unit
            }
            1 -> {
                val message = content as b1.k1_2<*>
                val composer = p2 as b1.n0_2
                // message.value is cast to String, so any other value type throws
                // ClassCastException.
                MessageText(message.value as String, null, 4, 5, compact, composer, 384, 2)
                return Unit
            }
            2 -> {
                val brand = content as String
                val composer = p2 as b1.n0_2
                val context = composer.j(a5.h_2.b) as Context
                val showLogo = compact
                // A failure anywhere while building the bitmap turns into null through getOrNull,
                // which falls through to the text logo below.
                val bitmap: Bitmap? = if (showLogo) {
                    runCatching {
                        // The size is converted to pixels with the current displayMetrics, and
                        // that pixel value is what gets compared against the cache.
                        val textSize = TypedValue.applyDimension(2, 16.96f, context.resources.displayMetrics)
                        val color = context.getColor(R.color.widget_ink)
                        val cached = logoCache
                        // The cached Triple is reused only when both the pixel text size and the
                        // ink colour match, so a change in either rebuilds the bitmap; third holds
                        // the bitmap.
                        if (cached != null && cached.first == textSize && cached.second == color) {
                            cached.third
                        } else {
                            val paint = Paint(129)
                            paint.setTypeface(z3.j_2.a(context, R.font.spacegrotesk))
                            paint.setFontVariationSettings("'wght' 700")
                            paint.setTextSize(textSize)
                            paint.setColor(color)
                            paint.setLetterSpacing(-0.045f)
                            // The single 'i' is replaced by U+0131, a dotless i, so its dot can be
                            // drawn separately as a circle.
                            val text = "polarnik".replace('i', '\u0131')
                            val fontMetrics = paint.fontMetrics
                            // Width is the measured text plus 2 pixels, and height is the
                            // ascent-to-descent span, both rounded up.
                            val logo = Bitmap.createBitmap(
                                ceil(paint.measureText(text)).toInt() + 2,
                                ceil(fontMetrics.descent - fontMetrics.ascent).toInt(),
                                Bitmap.Config.ARGB_8888,
                            )
                            val canvas = Canvas(logo)
                            // ascent is negative, so -ascent places the baseline low enough that
                            // the tallest glyph top meets y = 0.
                            val baseline = -fontMetrics.ascent
                            canvas.drawText(text, 0f, baseline, paint)
                            // The dot of the first dotless i is drawn as a circle in the accent colour.
                            val dotIndex = text.indexOf('\u0131')
                            if (dotIndex >= 0) {
                                val prefixWidth = paint.measureText(text, 0, dotIndex)
                                // dotX is the centre of the dotless glyph after the prefix,
                                // shifted left by 7% of the text size. At 40 px text that is 2.8
                                // px left, with the circle 25.3 px above the baseline and a radius
                                // of 3 px.
                                val dotX = paint.measureText("\u0131") / 2f + prefixWidth - 0.07f * textSize
                                // The paint changes colour only after the text has been drawn, so
                                // the word keeps the ink colour.
                                paint.setColor(context.getColor(R.color.widget_teal))
                                canvas.drawCircle(dotX, baseline - 0.6332f * textSize, 0.15f * textSize / 2f, paint)
                            }
                            // The cache key holds the pixel size and colour that were used,
                            // matching the check above.
                            logoCache = Triple(textSize, color, logo)
                            logo
                        }
                    }.getOrNull()
                } else {
                    null
                }
                // Each branch pairs its own key in b0 with p(false). The image size is the pixel
                // size divided by density, so a 120×40 bitmap at density 2 gives 60 by 20.
                if (bitmap != null) {
                    composer.b0(245335100)
                    r7.f_2.a(
                        a5.d_2(bitmap),
                        a.a_2.N(
                            a.a_2.m0(bitmap.width / context.resources.displayMetrics.density),
                            bitmap.height / context.resources.displayMetrics.density,
                        ),
                        0, composer, 48,
                    )
                    composer.p(false)
                } else if (showLogo) {
                    composer.b0(-984301373)
                    val style = m5.f_2(n5.h_2(R.color.widget_ink), p3.o_2(a.a_2.Y(16f, 4294967296L)), m5.c_2(700), 120)
                    y8.g_2.h("polarnik", null, style, 1, composer, 3078, 2)
                    composer.p(false)
                } else {
                    composer.b0(-984144730)
                    composer.p(false)
                }
                val fill = n5.c_2.a
                k9.b_2.a(i5.u_2(fill), composer, 0)
                // The brand line depends only on a non-empty brand, not on compact.
                if (brand.length > 0) {
                    composer.b0(-984060627)
                    val style = m5.f_2(n5.h_2(R.color.widget_brand), p3.o_2(a.a_2.Y(12f, 4294967296L)), m5.c_2(700), 120)
                    y8.g_2.h(brand, null, style, 1, composer, 3072, 2)
                    composer.p(false)
                } else {
                    composer.b0(-983913594)
                    composer.p(false)
                }
                return Unit
            }
        }
        // Any mode other than 0, 1 or 2 reaches here without calling the composer.
        return Unit
    }
}
