/*
 * Draws two composable bodies shown when a ride ends. RideFinishedContent calls
 * ActionButtons.IconActionButton again with the arguments it stored. RideFinishedDetailContent
 * builds a column that holds three things: a header row with an upper-case title and a clickable
 * close box, a row with the score and a "/ 100" caption, and three StatRows coloured from the
 * PilotColors token. Each node it opens is paired with a later composer.p(true), so containers
 * must be added or removed as balanced pairs.
 */
package app.ui2

import b1.*
import android.view.View
import java.util.Locale
import app.guidance.RideSummary
import app.map.StatRows
import app.theme.AppTypography
import app.theme.Dimens
import app.theme.PilotColors

/** Ricomposizione del pulsante con icona ed etichetta: lo richiama con gli stessi argomenti. */
class RideFinishedContent(private val kind: f2.f_2, private val token: String, private val data: Long, private val onClose: () -> Unit, private val modifier: r1.o_2, changed: Int) : (b1.n0_2, Int) -> Unit
{
    // The incoming changed value is not forwarded: the call always gets b1.u_2.L(1).
    override fun invoke(composer: b1.n0_2, changed: Int)
    {
        ActionButtons.IconActionButton(kind, token, data, onClose, modifier, composer, b1.u_2.L(1))
    }
}

/** Riepilogo fine corsa: titolo con chiusura, punteggio e statistiche di guida. */
class RideFinishedDetailContent(
    private val kind: RideSummary, private val token: PilotColors,
    private val view: View, private val onClose: () -> Unit, private val data: Long
) : (b1.n0_2, Int) -> Unit
{
    override fun invoke(composer: b1.n0_2, changed: Int)
    {
        // The body is emitted only when composer.S accepts the low bit of changed and whether its
        // two low bits differ from 2 (changed = 2 gives false). Otherwise only composer.V() runs.
        if (composer.S(changed and 1, (changed and 3) != 2))
        {
            val base = r1.l_2.a
            val fullWidth = b0.i2_2.c(base, 1.0f)
            // gap (8) is shared by the outer padding, one side of the score row padding and the
            // spacer between score and caption, so changing it moves all three.
            val gap = 8f
            val padded = b0.b_2.x(fullWidth, 16f, gap, gap, 12f)
            val columnPolicy = b0.e0_2.a(b0.n_2.b, r1.b_2.p, composer, 0)
            val columnHash = composer.T.hashCode()
            val columnLocals = composer.l()
            val columnModifier = r1.a_2.c(composer, padded)
            val nodeFactory = s2.g_2.b
            // Every container below repeats this pattern: composer.f0(), then k(nodeFactory) or
            // p0() depending on composer.S, then policy, locals, hash and modifier in that order.
            // Four containers are opened (column, header, close box, score row). Four
            // composer.p(true) calls match them in the order box, header, score row, column.
            composer.f0()
            if (composer.S)
            {
                composer.k(nodeFactory)
            }
            else
            {
                composer.p0()
            }
            val setPolicy = s2.g_2.f
            b1.u_2.J(composer, setPolicy, columnPolicy)
            val setLocals = s2.g_2.e
            b1.u_2.J(composer, setLocals, columnLocals)
            val setHash = s2.g_2.g
            b1.u_2.J(composer, setHash, columnHash)
            val setHashFromNode = s2.g_2.h
            b1.u_2.F(composer, setHashFromNode)
            val setModifier = s2.g_2.d
            b1.u_2.J(composer, setModifier, columnModifier)

            // Intestazione: titolo e pulsante di chiusura
            val centerVertically = r1.b_2.n
            val rowArrangement = b0.n_2.a
            val headerPolicy = b0.b2_2.a(rowArrangement, centerVertically, composer, 48)
            val headerHash = composer.T.hashCode()
            val headerLocals = composer.l()
            val headerModifier = r1.a_2.c(composer, base)
            composer.f0()
            if (composer.S)
            {
                composer.k(nodeFactory)
            }
            else
            {
                composer.p0()
            }
            b1.u_2.J(composer, setPolicy, headerPolicy)
            b1.u_2.J(composer, setLocals, headerLocals)
            d8.a_2.u(headerHash, composer, setHash, composer, setHashFromNode)
            b1.u_2.J(composer, setModifier, headerModifier)
            val fine = kind.line
            val scollegata = kind.punctuality
            // The line is appended after " · " only when it is not blank. Locale.ROOT keeps the
            // upper-casing independent of the device locale. Line "12" gives "CORSA FINITA · 12",
            // and a blank line gives "CORSA FINITA".
            val titolo = listOf(
                "Corsa finita",
                if (!fine.isBlank()) " \u00b7 $fine" else ""
            ).joinToString("").uppercase(Locale.ROOT)
            val titleStyle = AppTypography.overline
            val contentColor = token.content
            val goodColor = token.good
            val warningColor = token.warning
            if (!(1.0f > 0.0))
            {
                c0.a_2.a("invalid weight; must be greater than zero")
            }
            y0.d0_2.b(titolo, b0.r1_2(1.0f, true), contentColor, null, 0L, 0L, null, null, 0L, 2, false, 1, 0, null,
                titleStyle, composer, 0, 24960, 110584)
            val closeModifier = v1.g_2.b(b0.i2_2.i(base, Dimens.touchTarget), i0.e_2.a)
            val rememberedSource = composer.P()
            val empty = b1.n_2.a
            val interactionSource = (if (rememberedSource === empty) t0.h_2.j(composer) else rememberedSource) as z.k
            // `or` instead of || runs both composer.h(view) and composer.f(onClose) on every pass.
            // A new ViewClickAction is built and given to composer.m0 only when either returns
            // true or composer.P() returned the b1.n_2.a marker. Otherwise the object from P() is
            // reused.
            val invalid = composer.h(view) or composer.f(onClose)
            var closeAction = composer.P()
            if (invalid || closeAction === empty)
            {
                closeAction = ViewClickAction(view, onClose, 10)
                composer.m0(closeAction)
            }
            // The clickable box carries the same "Chiudi" label as the 22-unit icon drawn inside
            // it.
            val closeClickable = v.n_2.i(closeModifier, interactionSource, null, "Chiudi", null, closeAction as () -> Unit, 20)
            val boxPolicy = b0.v_2.d(r1.b_2.h, false)
            val boxHash = composer.T.hashCode()
            val boxLocals = composer.l()
            val boxModifier = r1.a_2.c(composer, closeClickable)
            composer.f0()
            if (composer.S)
            {
                composer.k(nodeFactory)
            }
            else
            {
                composer.p0()
            }
            b1.u_2.J(composer, setPolicy, boxPolicy)
            b1.u_2.J(composer, setLocals, boxLocals)
            d8.a_2.u(boxHash, composer, setHash, composer, setHashFromNode)
            b1.u_2.J(composer, setModifier, boxModifier)
            val closeIcon = w0.b_2.c()
            y0.i_2.b(closeIcon, "Chiudi", b0.i2_2.i(base, 22f), token.content, composer, 432)
            composer.p(true)
            composer.p(true)

            // Punteggio su 100
            val bottomAlign = r1.b_2.o
            val scoreRowModifier = b0.b_2.y(base, 0.0f, 0.0f, gap, 0.0f, 11)
            val scorePolicy = b0.b2_2.a(rowArrangement, bottomAlign, composer, 48)
            val scoreHash = composer.T.hashCode()
            val scoreLocals = composer.l()
            val scoreModifier = r1.a_2.c(composer, scoreRowModifier)
            composer.f0()
            if (composer.S)
            {
                composer.k(nodeFactory)
            }
            else
            {
                composer.p0()
            }
            b1.u_2.J(composer, setPolicy, scorePolicy)
            b1.u_2.J(composer, setLocals, scoreLocals)
            d8.a_2.u(scoreHash, composer, setHash, composer, setHashFromNode)
            b1.u_2.J(composer, setModifier, scoreModifier)
            // The score is plain digits coloured with data; score 87 reads "87" beside the "/ 100
            // guida dolce" caption. Both texts get the same b0.t2_2 argument built from q2.c_2.a.
            val punteggio = kind.score.toString()
            val scoreStyle = AppTypography.score
            val firstBaseline = q2.c_2.a
            y0.d0_2.b(punteggio, b0.t2_2(firstBaseline), data, null, 0L, 0L, null, null, 0L, 0, false, 0, 0, null,
                scoreStyle, composer, 0, 0, 131064)
            b0.b_2.f(composer, b0.i2_2.l(base, gap))
            val captionStyle = AppTypography.caption
            val captionColor = token.content
            y0.d0_2.b("/ 100 guida dolce", b0.t2_2(q2.c_2.a), captionColor, null, 0L, 0L, null, null, 0L, 0, false, 0,
                0, null, captionStyle, composer, 6, 0, 131064)
            composer.p(true)

            // Statistiche di guida
            b0.b_2.f(composer, b0.i2_2.e(base, 6f))
            // The text comes from harshBraking, but the colour comes from the count:
            // harshBrakingCount 0 gives goodColor, and any positive count gives warningColor.
            StatRows.StatRow("Frenate brusche", kind.harshBraking,
                if (kind.harshBrakingCount > 0) warningColor else goodColor, composer, 6)
            // In the punctuality row below, an empty string falls to warningColor. "+1" alone or
            // "+1 min" count as on time because the third character is missing or not a digit.
            StatRows.StatRow("Curve brusche", kind.harshCorners,
                if (kind.harshCornersCount > 0) warningColor else goodColor, composer, 6)
            // A leading U+2212 minus means early, and text starting with "+0" or "+1" is on time.
            // Anything else, such as "+3" or a value with an ASCII hyphen, gets warning. "+12"
            // starts with "+1" followed by another digit, so it also gets warning.
            StatRows.StatRow("Puntualit\u00e0", scollegata,
                if (scollegata.startsWith("\u2212")) token.early
                else if (!scollegata.startsWith("+0") &&
                    !(scollegata.startsWith("+1") && scollegata.getOrNull(2)?.isDigit() != true)) warningColor
                else token.onTime, composer, 6)
            composer.p(true)
        }
        else
        {
            composer.V()
        }
    }
}
