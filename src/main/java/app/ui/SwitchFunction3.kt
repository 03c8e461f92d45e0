/*
 * Dispatches a three-argument call on the kind fixed at construction, casting target and the
 * arguments to the types that branch needs. Kind 2 writes a "sens" JSON record, stamped with the
 * recorder's clock, into the recorder's sink. Kinds 3, 4 and 6 take second as the composer and
 * emit UI. Kind 3 draws a row with a cached delete icon and two fixed texts, kind 4 a run-count
 * summary line, and kind 6 a next-run card's title and subtitle, chosen from its status and day
 * label. Kind 4 ignores first, kind 6 ignores first and third, and every path returns Unit.
 */
package app.ui

import b0.b
import b1.*
import f2.*
import p3.*
import app.netlog.EventRecorder
import app.netlog.JsonWriter
import app.netlog.appendNumber
import app.netlog.RawJsonEntry
import app.netlog.add
import app.netlog.sink
import app.theme.AppColors
import app.theme.Palette
import app.theme.TextStyles
import app.timetable.NextRunCardState
import app.timetable.dayLabel
import app.timetable.status
import app.timetable.RunList
import app.ui2.IconViews
import app.ui2.RouteDefaults
import it.arriva.pilot.R

// Three-argument callbacks; [kind] selects the body and [target] is the captured value. (The
// group's library branches, kotlinx.coroutines' mutex and semaphore cancellation handlers and
// Compose foundation's selection and magnifier lambdas, are left out: see README.)
class SwitchFunction3(@JvmField val kind: Int, @JvmField val target: Any?) : (Any?, Any?, Any?) -> Any? {

    /**
     * Every cast uses as, so an argument of the wrong type throws ClassCastException before any
     * output is produced.
     */
    override fun invoke(first: Any?, second: Any?, third: Any?): Any? {
        when (kind) {
            2 -> {
                val recorder = target as EventRecorder
                val event = first as String
                val source = second as String
                val value = third as Double
                // Builds the JSON text by hand. For event "tap" and source "door" it reads
                // {"k":"sens","t":…,"ev":"tap","s":"door","v":…}.
                val builder = StringBuilder(80)
                builder.append("{\"k\":\"sens\",\"t\":")
                // t is the clock's result converted through Number to Double and passed to
                // appendNumber with 3, while v below is passed with 1.
                JsonWriter.appendNumber(builder, (recorder.clock.invoke() as Number).toDouble(), 3)
                builder.append(",\"ev\":\"")
                builder.append(event)
                builder.append("\",\"s\":\"")
                builder.append(source)
                builder.append("\",\"v\":")
                JsonWriter.appendNumber(builder, value, 1)
                val json = builder.append('}').toString()
                // The entry carries the same "sens" tag as the k field, together with the finished
                // text.
                val entry = RawJsonEntry("sens", json)
                recorder.sink.add(entry)
                return Unit
            }
            3 -> {
                val colors = target as AppColors
                val scope = first as b0.e2_2
                val composer = second as b1.n0_2
                var changed = third as Int
                // If the bits worth 2 and 4 are both clear, one of them is set from
                // composer.f(scope): 4 when it returns true, 2 otherwise. Bits that are already
                // set are kept as given.
                if ((changed and 6) == 0) {
                    changed = changed or (if (composer.f(scope)) 4 else 2)
                }
                // The second argument is false only when changed masked with 0x13 equals 18. For
                // example, 18 or 50 gives false, while 4 masks to 0 and gives true. Otherwise
                // composer.V() runs instead of the drawing.
                if (composer.S(changed and 1, (changed and 0x13) != 18)) {
                    // Cached "Rounded.Delete" vector, built on first use
                    var deleteIcon = w0.h_2.a
                    // Once stored in w0.h_2.a, the icon is reused by every later invocation, so
                    // the path construction below runs only while that field is null.
                    if (deleteIcon == null) {
                        val iconBuilder = f2.e_2("Rounded.Delete", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                        val fill = y1.p0_2(y1.t_2.b)
                        val path = t0.h_2.d(6.0f, 19.0f)
                        path.f(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
                        path.i(8.0f)
                        path.f(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
                        path.p(9.0f)
                        path.f(0.0f, -1.1f, -0.9f, -2.0f, -2.0f, -2.0f)
                        path.h(8.0f)
                        path.f(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f)
                        path.q(10.0f)
                        path.d()
                        path.l(18.0f, 4.0f)
                        path.i(-2.5f)
                        path.k(-0.71f, -0.71f)
                        path.f(-0.18f, -0.18f, -0.44f, -0.29f, -0.7f, -0.29f)
                        path.h(9.91f)
                        path.f(-0.26f, 0.0f, -0.52f, 0.11f, -0.7f, 0.29f)
                        path.j(8.5f, 4.0f)
                        path.h(6.0f)
                        path.f(-0.55f, 0.0f, -1.0f, 0.45f, -1.0f, 1.0f)
                        path.n(0.45f, 1.0f, 1.0f, 1.0f)
                        path.i(12.0f)
                        path.f(0.55f, 0.0f, 1.0f, -0.45f, 1.0f, -1.0f)
                        path.n(-0.45f, -1.0f, -1.0f, -1.0f)
                        path.d()
                        // The path is added to the builder with the fill created above, and
                        // iconBuilder.b() then yields the value that gets cached.
                        f2.e_2.a(iconBuilder, path.a_3, fill, null, 1.0f, 0, 2, 14336)
                        deleteIcon = iconBuilder.b()
                        w0.h_2.a = deleteIcon
                    }
                    // Draws the cached icon with Palette.danger. The following call passes a value
                    // derived from 12.
                    IconViews.icon(deleteIcon, null, null, Palette.danger, composer, 3072, 6)
                    b0.b_2.f(composer, b0.i2_2.l(r1.l_2.a, 12))
                    // The weighted scope, measure policy, key hash, locals and materialized value
                    // are all computed before composer.f0(). They are passed to b1.u_2.J
                    // afterwards, in the order shown.
                    val weighted = scope.b(true)
                    val measurePolicy = b0.e0_2.a(b0.n_2.b, r1.b_2.p, composer, 0)
                    val compositeKeyHash = composer.T.hashCode()
                    val locals = composer.l()
                    val materialized = r1.a_2.c(composer, weighted)
                    val factory = s2.g_2.b
                    composer.f0()
                    // composer.S chooses between k(factory) and p0(). Either way, the J and F
                    // calls below run next.
                    if (composer.S) {
                        composer.k(factory)
                    } else {
                        composer.p0()
                    }
                    b1.u_2.J(composer, s2.g_2.f, measurePolicy)
                    b1.u_2.J(composer, s2.g_2.e, locals)
                    b1.u_2.J(composer, s2.g_2.g, compositeKeyHash)
                    b1.u_2.F(composer, s2.g_2.h)
                    b1.u_2.J(composer, s2.g_2.d, materialized)
                    // The title passes 1 where the caption passes 2. Otherwise the two calls
                    // differ only in text, color and style.
                    y0.d0_2.b("Togli il turno", null, colors.primaryText, null, 0L, 0L, null, null, 0L, 2, false, 1, 0, null,
                        TextStyles.title, composer, 6, 24960, 110586)
                    y0.d0_2.b("Toglie la cedola dal telefono: puoi annullare subito dopo", null, colors.secondaryText, null,
                        0L, 0L, null, null, 0L, 2, false, 2, 0, null, TextStyles.caption, composer, 6, 24960, 110586)
                    // Reached only after both texts, and only on the branch that called f0()
                    // above.
                    composer.p(true)
                } else {
                    composer.V()
                }
                return Unit
            }
            4 -> {
                val runList = target as RunList
                val composer = second as b1.n0_2
                val changed = third as Int
                // Here the mask is 0x11 compared with 16: changed 16 gives false, while 0 or 1
                // gives true.
                if (composer.S(changed and 1, (changed and 0x11) != 16)) {
                    val size = runList.runs.size
                    // Worked cases: 1 run and no saved name gives "1 corsa", 0 runs gives "0
                    // corse", and 3 runs with a saved name gives "3 corse · elenco salvato".
                    val summary = (if (size == 1) "1 corsa" else "$size corse") +
                        (if (runList.savedListName.length > 0) " \u00b7 elenco salvato" else "")
                    y0.d0_2.b(summary, null, RouteDefaults.summaryColor, null, 0L, 0L, null, null, 0L, 0, false, 1, 0, null,
                        TextStyles.caption, composer, 384, 12607488, 114682)
                } else {
                    composer.V()
                }
                return Unit
            }
            6 -> {
                val card = target as NextRunCardState
                val composer = second as b1.n0_2
                val status = card.status
                val dayLabel = card.dayLabel
                // A status other than 1 gives "Nessun turno". Status 1 with dayLabel "Oggi" gives
                // "Turno finito", and status 1 otherwise gives "Nessuna corsa". The subtitle
                // follows the same three-way split.
                val title = if (status != 1) "Nessun turno" else if (dayLabel == "Oggi") "Turno finito" else "Nessuna corsa"
                // Title and subtitle styles are each built from a color resource, a size from
                // a.a_2.M and a weight. The title uses widget_ink, 14 and 700, and the subtitle
                // uses widget_muted, 12 and 500.
                val titleColor = n5.h_2(R.color.widget_ink)
                val titleSize = p3.o_2(a.a_2.M(14))
                val titleWeight = m5.c_2(700)
                y8.g_2.h(title, null, m5.f_2(titleColor, titleSize, titleWeight, 120), 1, composer, 3072, 2)
                val subtitle = if (card.status != 1) "Importa la cedola"
                else if (dayLabel == "Oggi") "Importa la cedola di domani" else "Le corse sono state tolte"
                val subtitleColor = n5.h_2(R.color.widget_muted)
                val subtitleSize = p3.o_2(a.a_2.M(12))
                val subtitleWeight = m5.c_2(500)
                y8.g_2.h(subtitle, null, m5.f_2(subtitleColor, subtitleSize, subtitleWeight, 120), 1, composer, 3072, 2)
                return Unit
            }
        }
        // Reached only for a kind other than 2, 3, 4 or 6, which does nothing.
        return Unit
    }
}
