/*
 * Draws the parts of a next-run widget card from one NextRunCard and one FitConfig, with kind
 * choosing the part. Instances build more instances of this class: kind 4 embeds a kind 0
 * instance, and kind 0 embeds a kind 2 instance, each wrapped by l1.l_2.d with its own constant
 * key. A single kind 4 instance therefore yields a header, the time row, the route column and an
 * optional footer. Each flag-dependent part is bracketed by composer.b0, with a distinct constant,
 * and a matching composer.p(false), issued on both sides of the condition.
 */
package app.widget

import b1.*
import app.recompose.n0_2
import it.arriva.pilot.R
import n5.a
import a5.d
import app.widget.CardCalls.drawBadge
import app.widget.CardCalls.drawFooter
import app.widget.CardCalls.drawLed
import app.widget.CardCalls.drawStalloBadge
import app.widget.CardCalls.drawToggleText
import app.widget.CardCalls.drawTransferPreview
import androidx.glance.layout.fillMaxWidth

// Widget content parts; kind selects which row or column is drawn.
class RouteItemContent(
    val item: NextRunCard,
    val config: FitConfig,
    val kind: Int
) : Function3<Any, n0_2, Int, Unit> {

    /**
     * Takes the same values with config first and builds an identical instance; the nested
     * instances below use the primary order.
     */
    constructor(config: FitConfig, item: NextRunCard, kind: Int) : this(item, config, kind)

    override fun invoke(scope: Any, composer: n0_2, changed: Int) {
        // Kinds 0 to 4 have their own branches; any other value, negative included, falls to the
        // else branch, which lays out the time, a transfer preview or badge, the route and the
        // departure text.
        when (kind) {
            0 -> {
                // The time size comes from config.timeSpan, while the other texts use fixed sizes
                // such as 14.5 for the route column and 22 for the time in the else branch.
                y8.g_2.h(
                    item.time,
                    null,
                    m5.f_2(
                        n5.h_2(R.color.widget_ink),
                        p3.o_2(a.a_2.Y(config.timeSpan, 4294967296L)),
                        m5.c_2(700),
                        120
                    ),
                    1,
                    composer,
                    3072,
                    2
                )
                k9.b_2.a(a.a_2.m0(12), composer, 0)
                // The route column is a kind 2 instance over the same item and config, so changes
                // to kind 2 also show up inside kind 0.
                ta.m_2.c(
                    i5.u_2(n5.c_2.a),
                    0,
                    l1.l_2.d(801253780, RouteItemContent(item, config, 2), composer),
                    composer,
                    3072,
                    6
                )
            }
            1 -> {
                // The local names map onto config flags this way: turno is transfer, stallo is
                // config.led, situazione is plateHeight and multitratta is badge. plateHeight is
                // passed to each drawing helper here. config.stallo, tested further down, is a
                // different flag from the local stallo.
                val turno = config.transfer
                val stallo = config.led
                val situazione = config.plateHeight
                val multitratta = config.badge
                // In the first two conditions b0 sits inside each branch and the closing p(false)
                // follows the if, so each condition still issues one b0 and one p.
                if (turno) {
                    composer.b0(-1536681748)
                    drawTransferPreview(composer, 0)
                } else {
                    composer.b0(-392480476)
                }
                composer.p(false)
                if (multitratta) {
                    composer.b0(-1536680518)
                    drawBadge(item.line, situazione, composer, 0)
                } else {
                    composer.b0(-392428892)
                }
                composer.p(false)
                // The m0(8F) gap is called only when something was drawn earlier in the row, so
                // the row never starts with a gap. For example, with badge off and led on, the led
                // comes first with no gap. The transfer preview does not count toward this.
                if (stallo) {
                    composer.b0(-392403038)
                    if (multitratta) {
                        composer.b0(-1536677965)
                        k9.b_2.a(a.a_2.m0(8F), composer, 0)
                    } else {
                        composer.b0(-392325724)
                    }
                    composer.p(false)
                    drawLed(item.led, situazione, composer, 0)
                    composer.p(false)
                } else {
                    composer.b0(-392278108)
                    composer.p(false)
                }
                if (config.stallo) {
                    composer.b0(-392248751)
                    // Here the gap depends on either the badge or the led having been drawn; with
                    // both off and config.stallo on, the stallo badge is drawn with no gap before
                    // it.
                    if (multitratta || stallo) {
                        composer.b0(-1536672653)
                        k9.b_2.a(a.a_2.m0(8F), composer, 0)
                    } else {
                        composer.b0(-392161052)
                    }
                    composer.p(false)
                    drawStalloBadge(item.stallo, situazione, composer, 0)
                    composer.p(false)
                } else {
                    composer.b0(-392107484)
                    composer.p(false)
                }
            }
            2 -> {
                val townRoute = item.getTownRoute()
                val route = item.route
                // When r9.m_2.W0(route) is true, plain a5.l_2.a is passed. Otherwise the route is
                // written into a fresh j5.a_2 through j5.c_2.a, wrapped by j5.b_2, and passed as
                // the second argument of the text call.
                val tribe: a5.n_2 = if (r9.m_2.W0(route)) {
                    a5.l_2.a
                } else {
                    val semantics = j5.a_2()
                    j5.c_2.a(semantics, route)
                    j5.b_2(semantics)
                }
                y8.g_2.h(
                    townRoute,
                    tribe,
                    m5.f_2(
                        n5.h_2(R.color.widget_ink),
                        p3.o_2(a.a_2.Y(14.5F, 4294967296L)),
                        m5.c_2(700),
                        120
                    ),
                    1,
                    composer,
                    3072,
                    0
                )
                // With arrival off, only the b0/p pair is issued. With arrival on, the text call
                // is made even when W0(item.arr) is true, and it then receives an empty string.
                if (config.arrival) {
                    composer.b0(-1276622907)
                    val vertellower = item.arr
                    val routeOffset = if (r9.m_2.W0(vertellower)) {
                        ""
                    } else {
                        "arrivo $vertellower"
                    }
                    y8.g_2.h(
                        routeOffset,
                        null,
                        m5.f_2(
                            n5.h_2(R.color.widget_muted),
                            p3.o_2(a.a_2.Y(12F, 4294967296L)),
                            m5.c_2(500),
                            120
                        ),
                        1,
                        composer,
                        3072,
                        2
                    )
                    composer.p(false)
                } else {
                    composer.b0(-1276460498)
                    composer.p(false)
                }
            }
            3 -> {
                // With lead off, an empty string still goes to drawToggleText along with
                // config.brand, so the call happens either way.
                val providerColor = if (config.lead) {
                    item.getTurnoLabel()
                } else {
                    ""
                }
                drawToggleText(providerColor, config.brand, composer, 0)
                k9.b_2.a(a.a_2.N(a5.l_2.a, 10), composer, 0)
                val accent = item.state
                val presetDark = item.day
                // Title and subtitle follow the same two tests and give three pairs. A state other
                // than 1 gives "Nessun turno" with "Importa la cedola". State 1 with day "Oggi"
                // gives "Turno finito" with "Importa la cedola di domani". State 1 with any other
                // day, null included, gives "Nessuna corsa" with "Le corse sono state tolte".
                val colorHex = if (accent != 1) {
                    "Nessun turno"
                } else if (presetDark == "Oggi") {
                    "Turno finito"
                } else {
                    "Nessuna corsa"
                }
                y8.g_2.h(
                    colorHex,
                    null,
                    m5.f_2(
                        n5.h_2(R.color.widget_ink),
                        p3.o_2(a.a_2.Y(16F, 4294967296L)),
                        m5.c_2(700),
                        120
                    ),
                    1,
                    composer,
                    3072,
                    2
                )
                k9.b_2.a(a.a_2.N(a5.l_2.a, 2), composer, 0)
                val value = if (item.state != 1) {
                    "Importa la cedola"
                } else if (presetDark == "Oggi") {
                    "Importa la cedola di domani"
                } else {
                    "Le corse sono state tolte"
                }
                y8.g_2.h(
                    value,
                    null,
                    m5.f_2(
                        n5.h_2(R.color.widget_muted),
                        p3.o_2(a.a_2.Y(13F, 4294967296L)),
                        m5.c_2(500),
                        120
                    ),
                    1,
                    composer,
                    3072,
                    2
                )
            }
            4 -> {
                val footerText = if (config.lead) {
                    item.getDepartureText()
                } else {
                    ""
                }
                drawToggleText(footerText, config.brand, composer, 0)
                k9.b_2.a(a.a_2.N(a5.l_2.a, 8), composer, 0)
                // The embedded kind 0 row gets a full-width modifier built on a5.l_2.a.
                val localConfig = a5.l_2.a.fillMaxWidth()
                y8.g_2.c(
                    localConfig,
                    1,
                    l1.l_2.d(-1270163554, RouteItemContent(item, config, 0), composer),
                    composer,
                    3072,
                    2
                )
                // config.kind is separate from this instance's kind; only when it equals 2 are the
                // N(…, 12) call and the footer added.
                if (config.kind == 2) {
                    composer.b0(1609286958)
                    k9.b_2.a(a.a_2.N(a5.l_2.a, 12), composer, 0)
                    drawFooter(item, config, composer, 0)
                    composer.p(false)
                } else {
                    composer.b0(1609373448)
                    composer.p(false)
                }
            }
            else -> {
                y8.g_2.h(
                    item.time,
                    null,
                    m5.f_2(
                        n5.h_2(R.color.widget_ink),
                        p3.o_2(a.a_2.Y(22F, 4294967296L)),
                        m5.c_2(700),
                        120
                    ),
                    1,
                    composer,
                    3072,
                    2
                )
                // Here the transfer preview and the line badge exclude each other: with transfer
                // on, the badge is skipped even when config.badge is set, whereas kind 1 can show
                // both.
                if (config.transfer) {
                    composer.b0(-1980420709)
                    k9.b_2.a(a.a_2.m0(10), composer, 0)
                    drawTransferPreview(composer, 0)
                    composer.p(false)
                } else {
                    if (config.badge) {
                        composer.b0(-1980336947)
                        k9.b_2.a(a.a_2.m0(10), composer, 0)
                        drawBadge(item.line, config.plateHeight, composer, 0)
                    } else {
                        composer.b0(-1980270638)
                    }
                    composer.p(false)
                }
                k9.b_2.a(a.a_2.m0(10), composer, 0)
                val mutedColor: a5.n_2 = i5.u_2(n5.c_2.a)
                val evalValue = item.getTownRoute()
                val rightPad = item.route
                // routeForeground starts as mutedColor. Only when W0(route) is false is it
                // replaced by mutedColor.d applied to the j5.b_2 value built from the route, the
                // same build kind 2 uses.
                var routeForeground = mutedColor
                if (!r9.m_2.W0(rightPad)) {
                    val offsetLeft = j5.a_2()
                    j5.c_2.a(offsetLeft, rightPad)
                    routeForeground = mutedColor.d(j5.b_2(offsetLeft))
                }
                y8.g_2.h(
                    evalValue,
                    routeForeground,
                    m5.f_2(
                        n5.h_2(R.color.widget_ink),
                        p3.o_2(a.a_2.Y(13F, 4294967296L)),
                        m5.c_2(700),
                        120
                    ),
                    1,
                    composer,
                    3072,
                    0
                )
                // With lead on, the departure text follows in widget_brand at size 12 and weight
                // 700; with lead off, only the b0/p pair is issued.
                if (config.lead) {
                    composer.b0(-1979968822)
                    k9.b_2.a(a.a_2.m0(8), composer, 0)
                    val valueText = item.getDepartureText()
                    y8.g_2.h(
                        valueText,
                        null,
                        m5.f_2(
                            n5.h_2(R.color.widget_brand),
                            p3.o_2(a.a_2.Y(12F, 4294967296L)),
                            m5.c_2(700),
                            120
                        ),
                        1,
                        composer,
                        3072,
                        2
                    )
                    composer.p(false)
                } else {
                    composer.b0(-1979745870)
                    composer.p(false)
                }
            }
        }
    }
}
