// The kinds of ActionDispatcher whose classes no file holds yet (ValueHolder, ValueSource,
// ParseProgress, Payload, RankedItem, WorkScheduler, WorkInput, EntrySpec, EntryKind, Badges,
// BadgeTone, TicketCards, app.ui.AppColors, Dashboard, OnboardingScreen, FavoritesScreen, EventLog),
// moved here as they stand so that ActionDispatcher.kt builds. Left out of the build
// (excluded-files.txt) until those exist; then each kind goes back into ActionDispatcher's when.
package app.timetable

import b1.*
import androidx.work.workDataOf
import app.entry.EntryKind
import app.entry.EntrySpec
import app.favorites.FavoritesScreen
import app.logging.EventLog
import app.model.Payload
import app.onboarding.OnboardingScreen
import app.ranking.RankedItem
import app.request.WorkInput
import app.theme.IconSizes
import app.theme.Radii
import app.theme.TextStyles
import app.ui.AppColors
import app.ui.BadgeTone
import app.ui.Badges
import app.ui.Dashboard
import app.ui.TicketCards
import app.worker.WorkScheduler
import app.dispatch.b2_2
import app.dispatch.e0_2
import app.dispatch.i2_2
import app.dispatch.r1_2
import app.dispatch.v_2
import app.recompose.n0_2
import y0.d0_2
import y1.y_2

/**
 * Runs the work of the receiver's kind on two untyped arguments, casting each to the type that
 * kind expects, so an argument of the wrong type throws ClassCastException before anything else
 * happens. Setter and drawing kinds return Unit, kind 2 returns an Int of -1, 0 or 1, and kind 4
 * returns a WorkManager Data.
 */
internal fun ActionDispatcher.pendingKind(p1: Any?, p2: Any?): Any? {
        // Only kinds 0 to 2, 4 to 8, 10 to 21 and 24 to 26 have branches. Kinds 3, 9, 22 and 23,
        // and every value outside 0 to 26, fall to the else branch, which throws
        // IllegalArgumentException naming the kind.
        return when (kind) {
            // The source's value is copied as is into the holder. The holder's value is typed
            // Any?, so any type is accepted, null included.
            0 -> {
                (p1 as ValueHolder).value = (p2 as ValueSource).value
                Unit
            }
            // The cast is to a nullable Payload, so a null p2 passes and clears the payload, while
            // a non-null value of another type throws.
            1 -> {
                (p1 as ParseProgress).payload = p2 as Payload?
                Unit
            }
            // Only the sign of the score difference is used. For scores 0.3 and 0.7, diff is -0.4,
            // so the result is -1. A NaN score fails both tests and compares equal (0).
            2 -> {
                // Both casts run before the subtraction, so a wrong type on either side throws
                // instead of comparing.
                val first = p1 as RankedItem
                val second = p2 as RankedItem
                val diff = first.score - second.score
                if (diff < 0.0) -1 else if (diff > 0.0) 1 else 0
            }
            // workDataOf builds the Data from the single pair. A value whose type Data does not
            // support makes it throw IllegalArgumentException.
            4 -> {
                p1 as WorkScheduler
                val input = p2 as WorkInput
                // The result holds a single "KEY" entry. The WorkScheduler is only type-checked.
                workDataOf("KEY" to input.value)
            }
            // Kinds 5 to 8 each set one EntrySpec field from p2. Each cast is nullable, so null
            // clears the field, and a value of another type throws.
            5 -> {
                (p1 as EntrySpec).title = p2 as String?
                Unit
            }
            6 -> {
                (p1 as EntrySpec).payload = p2 as Payload?
                Unit
            }
            7 -> {
                (p1 as EntrySpec).kind = p2 as EntryKind?
                Unit
            }
            // An Int? cast does no widening: a Long or Short count throws instead of being
            // converted.
            8 -> {
                (p1 as EntrySpec).count = p2 as Int?
                Unit
            }
            10 -> {
                val composer = p1 as n0_2
                val changed = p2 as Int
                // Both arguments of S come from the low two bits of changed. For changed 3 they
                // are (1, true), for 2 they are (0, false), and for 0 they are (0, true). Only low
                // bits equal to binary 10 make the second argument false.
                if (composer.S(changed and 1, (changed and 3) != 2)) {
                    // This draws a warning-tone "DOMANI" badge with no second label.
                    Badges.StatusBadge("DOMANI", null, BadgeTone.Warn, composer, 390)
                } else {
                    // When S returns false, V runs instead and this pass draws nothing.
                    composer.V()
                }
                // Both paths end in Unit, so the caller gets no sign of which one ran.
                Unit
            }
            11 -> {
                val composer = p1 as n0_2
                val changed = p2 as Int
                if (composer.S(changed and 1, (changed and 3) != 2)) {
                    // Kinds 11 to 14 share kind 10's check and differ only in which TicketCards
                    // function runs. Each passes 0 as its last argument, where kind 10's badge
                    // passes 390.
                    TicketCards.CompactCard(composer, 0)
                } else {
                    composer.V()
                }
                Unit
            }
            12 -> {
                val composer = p1 as n0_2
                val changed = p2 as Int
                if (composer.S(changed and 1, (changed and 3) != 2)) {
                    TicketCards.ExpandedCard(composer, 0)
                } else {
                    composer.V()
                }
                Unit
            }
            13 -> {
                val composer = p1 as n0_2
                val changed = p2 as Int
                if (composer.S(changed and 1, (changed and 3) != 2)) {
                    TicketCards.MiniCard(composer, 0)
                } else {
                    composer.V()
                }
                Unit
            }
            14 -> {
                val composer = p1 as n0_2
                val changed = p2 as Int
                if (composer.S(changed and 1, (changed and 3) != 2)) {
                    TicketCards.WideCard(composer, 0)
                } else {
                    composer.V()
                }
                Unit
            }
            15 -> {
                // Sample departure card: header row, then time column, divider and route details
                val composer = p1 as n0_2
                // This kind uses the same changed-bits check as kinds 10 to 14. When the check
                // fails, the whole card is skipped in favour of V.
                val changed = p2 as Int
                // There are six node opens here (card, header, body, time, details, chip), and
                // each is matched by one composer.p(true). Each open runs f0, then k or p0, then
                // sets policy, locals, key hash and modifier in that order. Reordering or dropping
                // a close unbalances the nesting.
                if (composer.S(changed and 1, (changed and 3) != 2)) {
                    // This base modifier starts every child's modifier chain below, so each node's
                    // own sizing and styling are added onto the same starting value.
                    val modifier = r1.l_2.a
                    val cardModifier = i2_2.l(modifier, 320f)
                    // top and start are read once here. They are reused by the time and details
                    // columns, which are built with the same e0_2.a call as the card.
                    val top = b0.n_2.b
                    val start = r1.b_2.p
                    val cardPolicy = e0_2.a(top, start, composer, 0)
                    // Each node reads its own key hash from composer.T, its locals from
                    // composer.l() and its materialized modifier before its f0 call, in the same
                    // order for all six nodes.
                    val cardKeyHash = composer.T.hashCode()
                    val cardLocals = composer.l()
                    val cardMaterialized = r1.a_2.c(composer, cardModifier)
                    // This one node factory is fetched once and passed to k for all six nodes.
                    val nodeFactory = s2.g_2.b
                    composer.f0()
                    if (composer.S) {
                        composer.k(nodeFactory)
                    } else {
                        composer.p0()
                    }
                    // The four setters fetched here are reused by every later node, which is why
                    // they sit in the card's scope.
                    val setMeasurePolicy = s2.g_2.f
                    b1.u_2.J(composer, setMeasurePolicy, cardPolicy)
                    val setLocals = s2.g_2.e
                    b1.u_2.J(composer, setLocals, cardLocals)
                    // The hash is stored as Int?, so it is boxed before it is passed to J with the
                    // key-hash setter.
                    val boxedKeyHash: Int? = cardKeyHash
                    val setKeyHash = s2.g_2.g
                    b1.u_2.J(composer, setKeyHash, boxedKeyHash)
                    val setKeyHashInit = s2.g_2.h
                    // The card applies its key hash with J and then F on the init setter. Each
                    // later node passes its hash and both setters to d8.a_2.u in a single call
                    // instead.
                    b1.u_2.F(composer, setKeyHashInit)
                    val setModifier = s2.g_2.d
                    b1.u_2.J(composer, setModifier, cardMaterialized)

                    // Header row: full width, 56 high, rounded with the large radius, surface
                    // colour, and 16 horizontal padding.
                    val headerBase = i2_2.e(i2_2.c(modifier, 1.0f), 56f)
                    // The large radius and the surface colour are shared by the header and the
                    // body, so both rows get the same rounded background.
                    val largeRadius = Radii.large
                    val headerClipped = v1.g_2.b(headerBase, i0.e_2.a(largeRadius))
                    val surfaceColor = y1.t_2.c
                    val rectangle = y_2.b
                    val headerBackground = v.n_2.e(headerClipped, surfaceColor, rectangle)
                    // The 16 padding is reused in the body row's modifier chain, so the header and
                    // the body keep the same side inset.
                    val horizontalPadding = 16f
                    val headerModifier = b0.b_2.w(headerBackground, horizontalPadding, 0.0f, 2)
                    val centerVertically = r1.b_2.n
                    val rowStart = b0.n_2.a
                    // The header and body rows build their policy with the same b2_2.a call on
                    // rowStart, centerVertically and 48.
                    val headerPolicy = b2_2.a(rowStart, centerVertically, composer, 48)
                    val headerKeyHash = composer.T.hashCode()
                    val headerLocals = composer.l()
                    val headerMaterialized = r1.a_2.c(composer, headerModifier)
                    composer.f0()
                    if (composer.S) {
                        composer.k(nodeFactory)
                    } else {
                        composer.p0()
                    }
                    b1.u_2.J(composer, setMeasurePolicy, headerPolicy)
                    b1.u_2.J(composer, setLocals, headerLocals)
                    d8.a_2.u(headerKeyHash, composer, setKeyHash, composer, setKeyHashInit)
                    b1.u_2.J(composer, setModifier, headerMaterialized)
                    val icon = w0.i_2.b()
                    val accent = AppColors.accent
                    y0.i_2.b(icon, null, i2_2.i(modifier, IconSizes.small), accent, composer, 3504)
                    // This single gap of 12 serves four spacers: after the icon, between the
                    // header and the body, and on each side of the divider.
                    val gap = 12f
                    b0.b_2.f(composer, i2_2.l(modifier, gap))
                    val titleStyle = TextStyles.title
                    val textPrimary = AppColors.textPrimary
                    // The header's title and the route line below are both drawn in titleStyle and
                    // textPrimary.
                    d0_2.b("Cedola 084S \u00b7 9 corse", null, textPrimary, null, 0L, 0L, null, null, 0L, 0, false, 1, 0,
                            null, titleStyle, composer, 390, 12607488, 114682)
                    // Closes the header row.
                    composer.p(true)

                    // The 12 gap separates the header from the body row.
                    b0.b_2.f(composer, i2_2.e(modifier, gap))
                    val bodyModifier = b0.b_2.u(
                            v.n_2.e(v1.g_2.b(i2_2.c(modifier, 1.0f), i0.e_2.a(largeRadius)), surfaceColor, rectangle),
                            horizontalPadding)
                    val bodyPolicy = b2_2.a(rowStart, centerVertically, composer, 48)
                    val bodyKeyHash = composer.T.hashCode()
                    val bodyLocals = composer.l()
                    val bodyMaterialized = r1.a_2.c(composer, bodyModifier)
                    composer.f0()
                    if (composer.S) {
                        composer.k(nodeFactory)
                    } else {
                        composer.p0()
                    }
                    b1.u_2.J(composer, setMeasurePolicy, bodyPolicy)
                    b1.u_2.J(composer, setLocals, bodyLocals)
                    d8.a_2.u(bodyKeyHash, composer, setKeyHash, composer, setKeyHashInit)
                    b1.u_2.J(composer, setModifier, bodyMaterialized)

                    // Time column: departure time above the countdown.
                    val timePolicy = e0_2.a(top, start, composer, 0)
                    val timeKeyHash = composer.T.hashCode()
                    val timeLocals = composer.l()
                    // The time column passes the base modifier unchanged, so it adds no size or
                    // padding of its own.
                    val timeMaterialized = r1.a_2.c(composer, modifier)
                    composer.f0()
                    if (composer.S) {
                        composer.k(nodeFactory)
                    } else {
                        composer.p0()
                    }
                    b1.u_2.J(composer, setMeasurePolicy, timePolicy)
                    b1.u_2.J(composer, setLocals, timeLocals)
                    d8.a_2.u(timeKeyHash, composer, setKeyHash, composer, setKeyHashInit)
                    b1.u_2.J(composer, setModifier, timeMaterialized)
                    d0_2.b("07:05", null, textPrimary, null, 0L, 0L, null, null, 0L, 0, false, 1, 0, null, TextStyles.time,
                            composer, 390, 12607488, 114682)
                    // The countdown uses the accent colour and TextStyles.countdown, while the
                    // time above it uses textPrimary and TextStyles.time.
                    d0_2.b("tra 4 min", null, accent, null, 0L, 0L, null, null, 0L, 0, false, 1, 0, null,
                            TextStyles.countdown, composer, 390, 12607488, 114682)
                    // Closes the time column.
                    composer.p(true)

                    b0.b_2.f(composer, i2_2.l(modifier, gap))
                    // Divider: 1 by 40 in the divider colour, with a 12 gap on each side.
                    v_2.a(v.n_2.e(i2_2.e(i2_2.l(modifier, 1f), 40f), AppColors.divider, rectangle), composer, 6)
                    b0.b_2.f(composer, i2_2.l(modifier, gap))
                    if (!(1.0f > 0.0)) {
                        c0.a_2.a("invalid weight; must be greater than zero")
                    }
                    // The details column takes this weight, so it fills what remains of the row.
                    val weight = r1_2(1.0f, true)
                    val detailsPolicy = e0_2.a(top, start, composer, 0)
                    val detailsKeyHash = composer.T.hashCode()
                    val detailsLocals = composer.l()
                    // The details column's modifier is the weight itself, not a chain built on the
                    // base modifier.
                    val detailsMaterialized = r1.a_2.c(composer, weight)
                    composer.f0()
                    if (composer.S) {
                        composer.k(nodeFactory)
                    } else {
                        composer.p0()
                    }
                    b1.u_2.J(composer, setMeasurePolicy, detailsPolicy)
                    b1.u_2.J(composer, setLocals, detailsLocals)
                    d8.a_2.u(detailsKeyHash, composer, setKeyHash, composer, setKeyHashInit)
                    b1.u_2.J(composer, setModifier, detailsMaterialized)

                    val chipBackground = v.n_2.e(v1.g_2.b(modifier, i0.e_2.a(Radii.small)), AppColors.chipBackground,
                            rectangle)
                    // The value 4 serves as both the chip's second padding and the spacer placed
                    // below the chip after it closes.
                    val chipGap = 4f
                    // Route chip: small radius, chip colour, padding 8 and 4.
                    val chipModifier = b0.b_2.v(chipBackground, 8f, chipGap)
                    // Unlike the other five nodes, the chip gets its policy from v_2.d on r1.b_2.d
                    // with false, not from e0_2.a or b2_2.a.
                    val chipPolicy = v_2.d(r1.b_2.d, false)
                    val chipKeyHash = composer.T.hashCode()
                    val chipLocals = composer.l()
                    val chipMaterialized = r1.a_2.c(composer, chipModifier)
                    composer.f0()
                    if (composer.S) {
                        composer.k(nodeFactory)
                    } else {
                        composer.p0()
                    }
                    b1.u_2.J(composer, setMeasurePolicy, chipPolicy)
                    b1.u_2.J(composer, setLocals, chipLocals)
                    d8.a_2.u(chipKeyHash, composer, setKeyHash, composer, setKeyHashInit)
                    b1.u_2.J(composer, setModifier, chipMaterialized)
                    // The route code uses the badge style and the onChip colour. It is the only
                    // text here not drawn in textPrimary, textSecondary or accent.
                    val badgeStyle = TextStyles.badge
                    d0_2.b("RL201", null, AppColors.onChip, null, 0L, 0L, null, null, 0L, 0, false, 1, 0, null,
                            badgeStyle, composer, 390, 12607488, 114682)
                    // Closes the chip.
                    composer.p(true)

                    b0.b_2.f(composer, i2_2.e(modifier, chipGap))
                    d0_2.b("Brescia \u2192 Lumezzane", null, textPrimary, null, 0L, 0L, null, null, 0L, 2, false, 1, 0,
                            null, titleStyle, composer, 390, 12610944, 102394)
                    val bodyStyle = TextStyles.body
                    // The arrival line, in textSecondary, is the last thing added to the details
                    // column.
                    d0_2.b("arrivo 07:57 \u00b7 52 min", null, AppColors.textSecondary, null, 0L, 0L, null, null, 0L,
                            0, false, 1, 0, null, bodyStyle, composer, 390, 12607488, 114682)
                    // The last three closes end details, then body, then the card.
                    composer.p(true)
                    composer.p(true)
                    composer.p(true)
                } else {
                    // When the check fails, V runs and none of the six nodes is opened, so no
                    // closes are reached either.
                    composer.V()
                }
                Unit
            }
            16 -> {
                val composer = p1 as n0_2
                // The cast still throws on null or a non-Int, even though the value is unused. The
                // same holds for each preview branch below.
                p2 as Int
                // The preview kinds skip the changed-bits check and call straight through. Each
                // one passes b1.u_2.L(1) as the last argument, whatever p2 held.
                Dashboard.DashboardPreview(composer, b1.u_2.L(1))
                Unit
            }
            17 -> {
                val composer = p1 as n0_2
                p2 as Int
                TicketCards.ExpandedCard(composer, b1.u_2.L(1))
                Unit
            }
            18 -> {
                val composer = p1 as n0_2
                p2 as Int
                TicketCards.CompactCard(composer, b1.u_2.L(1))
                Unit
            }
            19 -> {
                val composer = p1 as n0_2
                p2 as Int
                TicketCards.WideCard(composer, b1.u_2.L(1))
                Unit
            }
            20 -> {
                val composer = p1 as n0_2
                p2 as Int
                // DetailCard appears only here. The drawing kinds 11 to 14 call the other four
                // TicketCards functions.
                TicketCards.DetailCard(composer, b1.u_2.L(1))
                Unit
            }
            21 -> {
                val composer = p1 as n0_2
                p2 as Int
                TicketCards.MiniCard(composer, b1.u_2.L(1))
                Unit
            }
            24 -> {
                val composer = p1 as n0_2
                p2 as Int
                // Kinds 24 and 25 follow the same preview form for the onboarding and favourites
                // screens.
                OnboardingScreen.OnboardingPreview(composer, b1.u_2.L(1))
                Unit
            }
            25 -> {
                val composer = p1 as n0_2
                p2 as Int
                FavoritesScreen.FavoritesPreview(composer, b1.u_2.L(1))
                Unit
            }
            26 -> {
                // A tag that is not a String throws here, before the map is looked at.
                val tag = p1 as String
                @Suppress("UNCHECKED_CAST")
                val f = p2 as Map<String, Any?>
                // The event is logged with the third flag always false.
                EventLog.log(tag, f, false)
                Unit
            }
            else -> throw IllegalArgumentException("ActionDispatcher kind $kind")
        }
}
