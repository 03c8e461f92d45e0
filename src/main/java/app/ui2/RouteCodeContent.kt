/*
 * Draws one clickable list row for a CodiceVoce. An outer clickable row holds an inner padded row,
 * which contains a LineBadge, a weighted column with a title and an optional subtitle, and an
 * optional route tag. The click handler is built once and reused until the view or onClick
 * changes. Three containers are opened and matched by three composer.p(true) calls, innermost
 * first. Each optional part opens a composer.b0 group with its own key and closes it with
 * composer.p(false), whether or not the part is shown.
 */
package app.ui2

import b1.*
import android.view.View
import it.arriva.pilot.data.CodiceVoce
import app.theme.AppTypography

/** Riga cliccabile: codice linea, titolo, sottotitolo e tag "PASSA PER/PROSEGUE". */
class RouteCodeContent(
    private val anchor: View,
    private val onClick: () -> Unit,
    private val stop: CodiceVoce,
    private val padding: Float
) : (b1.n0_2, Int) -> Unit
{
    override fun invoke(composer: b1.n0_2, changed: Int)
    {
        if (composer.S(changed and 1, (changed and 3) != 2))
        {
            val role = a3.j_2(0)
            val view = anchor
            // `or` evaluates both checks every time. A new ViewClickAction(view, onClick, 1) is
            // stored through composer.m0 only when a check returns true or composer.P() returns
            // b1.n_2.a.
            val invalid = composer.h(view) or composer.f(onClick)
            var clickAction = composer.P()
            if (invalid || clickAction === b1.n_2.a)
            {
                clickAction = ViewClickAction(view, onClick, 1)
                composer.m0(clickAction)
            }
            val action = clickAction as () -> Unit
            val base = r1.l_2.a
            // The click handler goes on the outer row, outside the inner 16/12 padding, with role
            // a3.j_2(0), and b0.m1_2.Min is applied on top.
            val rowModifier = b0.b_2.n(v.n_2.j(base, false, null, role, action, 11), b0.m1_2.Min)
            val centerVertically = r1.b_2.n
            val rowArrangement = b0.n_2.a
            val outerPolicy = b0.b2_2.a(rowArrangement, centerVertically, composer, 48)
            val outerHash = composer.T.hashCode()
            val outerLocals = composer.l()
            val outerModifier = r1.a_2.c(composer, rowModifier)
            val nodeFactory = s2.g_2.b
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
            b1.u_2.J(composer, setPolicy, outerPolicy)
            val setLocals = s2.g_2.e
            b1.u_2.J(composer, setLocals, outerLocals)
            val setHash = s2.g_2.g
            b1.u_2.J(composer, setHash, outerHash)
            val setHashFromNode = s2.g_2.h
            b1.u_2.F(composer, setHashFromNode)
            val setModifier = s2.g_2.d
            b1.u_2.J(composer, setModifier, outerModifier)

            // vertical (12) is also the width of the spacer between badge and text, so changing it
            // moves the text as well as the padding.
            val horizontal = 16f
            val vertical = 12f
            val innerRowModifier = b0.b_2.x(base, horizontal, vertical, horizontal, vertical)
            val innerPolicy = b0.b2_2.a(rowArrangement, centerVertically, composer, 48)
            val innerHash = composer.T.hashCode()
            val innerLocals = composer.l()
            val innerModifier = r1.a_2.c(composer, innerRowModifier)
            composer.f0()
            if (composer.S)
            {
                composer.k(nodeFactory)
            }
            else
            {
                composer.p0()
            }
            b1.u_2.J(composer, setPolicy, innerPolicy)
            b1.u_2.J(composer, setLocals, innerLocals)
            d8.a_2.u(innerHash, composer, setHash, composer, setHashFromNode)
            b1.u_2.J(composer, setModifier, innerModifier)
            LineBadges.LineBadge(stop.c, b0.i2_2.m(base, padding, 0.0f, 2), BadgeSize.M, false, composer, 384, 8)
            b0.b_2.f(composer, b0.i2_2.l(base, vertical))
            if (!(1.0f > 0.0))
            {
                c0.a_2.a("invalid weight; must be greater than zero")
            }
            val weight = b0.r1_2(1.0f, true)
            val columnPolicy = b0.e0_2.a(b0.n_2.b, r1.b_2.p, composer, 0)
            val columnHash = composer.T.hashCode()
            val columnLocals = composer.l()
            val columnModifier = r1.a_2.c(composer, weight)
            composer.f0()
            if (composer.S)
            {
                composer.k(nodeFactory)
            }
            else
            {
                composer.p0()
            }
            b1.u_2.J(composer, setPolicy, columnPolicy)
            b1.u_2.J(composer, setLocals, columnLocals)
            d8.a_2.u(columnHash, composer, setHash, composer, setHashFromNode)
            b1.u_2.J(composer, setModifier, columnModifier)
            val title = stop.t
            val titleStyle = AppTypography.title
            y0.d0_2.b(title, null, Palette.textPrimary, null, 0L, 0L, null, null, 0L, 2, false, 2, 0, null, titleStyle,
                composer, 384, 12607872, 110586)
            // The subtitle and its 4-unit spacer appear only for a non-blank stop.b. Both branches
            // open a group with a distinct composer.b0 key and close it with p(false), so start
            // and end stay balanced either way.
            if (!stop.b.isBlank())
            {
                composer.b0(1787214237)
                b0.b_2.f(composer, b0.i2_2.e(base, 4f))
                val subtitle = stop.b
                val captionStyle = AppTypography.caption
                y0.d0_2.b(subtitle, null, Palette.textSecondary, null, 0L, 0L, null, null, 0L, 2, false, 3, 0, null,
                    captionStyle, composer, 384, 12607872, 110586)
                composer.p(false)
            }
            else
            {
                composer.b0(1787400671)
                composer.p(false)
            }
            composer.p(true)
            // The match is exact and case-sensitive. "via" gives "PASSA PER" in TagStyle.Urban,
            // and "prosegue" gives "PROSEGUE" in TagStyle.Brand. Anything else, including "Via" or
            // an empty string, shows neither tag nor 8-unit spacer.
            val tag = when (stop.k)
            {
                "via" -> "PASSA PER"
                "prosegue" -> "PROSEGUE"
                else -> null
            }
            if (tag == null)
            {
                composer.b0(-1290192405)
                composer.p(false)
            }
            else
            {
                composer.b0(-1290192404)
                b0.b_2.f(composer, b0.i2_2.l(base, 8f))
                LineBadges.RouteTag(tag, null, if (stop.k == "via") TagStyle.Urban else TagStyle.Brand, composer, 0)
                composer.p(false)
            }
            // These close the inner row and then the outer clickable row; the column was already
            // closed before the tag.
            composer.p(true)
            composer.p(true)
        }
        else
        {
            composer.V()
        }
    }
}
