/*
 * Serves as a three-argument callback whose sectionIndex picks one piece of home or onboarding UI
 * to emit through the composer passed as the second argument. Each branch casts the second and
 * third arguments to that composer and an Int mask of changed bits, and asks composer.S whether to
 * emit. When S returns false, the branch calls V instead, and every branch returns Unit. Kinds 1,
 * 2, 3, 5 and 7 emit one caption, info row or step header; kind 6 wraps the content lambda given
 * as the first argument in a node; kind 8 builds a node of three feature rows followed by a
 * footnote.
 */
package app.ui2

import b1.*
import f2.*
import app.theme.TextStyles

class HomeScreenLambda(val sectionIndex: Int) : (Any?, Any?, Any?) -> Any? {
    override fun invoke(a: Any?, b: Any?, c: Any?): Any? {
        // baseModifier is read only by kinds 6 and 8, which combine it through r1.a_2.c; kind 8
        // also passes it to b0.i2_2.e with 16.
        val baseModifier = r1.l_2.a
        val unitResult = Unit
        when (sectionIndex) {
            // Kind 0 emits nothing on either path: it only runs the S check and calls V when that
            // check returns false.
            0 -> {
                val composer = b as b1.n0_2
                val composeChanged = c as Int
                // Mask 17 keeps bits 0 and 4, and the second argument is false only when bit 4 is
                // set and bit 0 is clear. For example, changed 16 gives false, while 0, 1 or 17
                // give true; bit 0 alone is passed as the first argument.
                if (!composer.S(composeChanged and 1, (composeChanged and 17) != 16)) {
                    composer.V()
                }
                return unitResult
            }
            1 -> {
                val composer = b as b1.n0_2
                val composeChanged = c as Int
                if (composer.S(composeChanged and 1, (composeChanged and 17) != 16)) {
                    val textStyle = TextStyles.caption
                    y0.d0_2.b(
                        "Scrivi un paese: vedi le corse dirette di oggi", null, Palette.secondaryText, null, 0L, 0L,
                        null, null, 0L, 2, false, 2, 0, null, textStyle, composer, 390, 12607872, 110586,
                    )
                } else {
                    composer.V()
                }
                return unitResult
            }
            2 -> {
                val composer = b as b1.n0_2
                val composeChanged = c as Int
                if (composer.S(composeChanged and 1, (composeChanged and 17) != 16)) {
                    // Kinds 2 and 3 differ only in the label; both pass null for icon, subtitle,
                    // highlight and modifier, with defaultsChanged 6 and flags 62.
                    Components.infoRow(
                        actionText = "Recenti",
                        leadingIcon = null,
                        subtitleText = null,
                        highlight = null,
                        enabled = false,
                        modifier = null,
                        composer = composer,
                        defaultsChanged = 6,
                        flags = 62,
                    )
                } else {
                    composer.V()
                }
                return unitResult
            }
            3 -> {
                val composer = b as b1.n0_2
                val composeChanged = c as Int
                if (composer.S(composeChanged and 1, (composeChanged and 17) != 16)) {
                    Components.infoRow(
                        actionText = "Linee urbane",
                        leadingIcon = null,
                        subtitleText = null,
                        highlight = null,
                        enabled = false,
                        modifier = null,
                        composer = composer,
                        defaultsChanged = 6,
                        flags = 62,
                    )
                } else {
                    composer.V()
                }
                return unitResult
            }
            5 -> {
                val composer = b as b1.n0_2
                val composeChanged = c as Int
                if (composer.S(composeChanged and 1, (composeChanged and 17) != 16)) {
                    // Kinds 5 and 7 call the same step header with different eyebrow, title and
                    // body strings and the same changed value 438.
                    OnboardingScreens.stepHeader(
                        eyebrow = "ACCESSO AUTISTA",
                        title = "Benvenuto a bordo",
                        body = "Matricola e PIN restano in cima alla Home, sempre a portata.",
                        composer = composer,
                        changed = 438,
                    )
                } else {
                    composer.V()
                }
                return unitResult
            }
            6 -> {
                // Kind 6 is the only branch that reads a, and a value that is not a two-argument
                // function fails this cast with ClassCastException.
                val childContent = a as (b1.n0_2, Int) -> Unit
                val composer = b as b1.n0_2
                var composeChanged = c as Int
                // When bits 1 and 2 are both clear, 4 is added if h(childContent) returns true and
                // 2 otherwise, so changed 0 becomes 4 or 2 before the check below.
                if ((composeChanged and 6) == 0) {
                    composeChanged = composeChanged or if (composer.h(childContent)) 4 else 2
                }
                // Mask 19 also keeps bit 1, so only a masked value of 18 gives false: changed 18
                // sends control to V, while 4, 2 or 19 build the node.
                if (composer.S(composeChanged and 1, (composeChanged and 19) != 18)) {
                    val boxPolicy = b0.v_2.d(r1.b_2.g, false)
                    val hashCode = composer.T.hashCode()
                    val compositionLocalMap = composer.l()
                    val combinedModifier = r1.a_2.c(composer, baseModifier)
                    val nodeFactory = s2.g_2.b
                    // The order is fixed: f0 comes first, then k with the node factory when the S
                    // property is true or p0 otherwise, then the J and F calls, the child content,
                    // and finally p(true); kind 8 repeats the same sequence.
                    composer.f0()
                    if (composer.S) {
                        composer.k(nodeFactory)
                    } else {
                        composer.p0()
                    }
                    // Each J call pairs one value with its own s2.g_2 key (f for the policy, e for
                    // the map, g for the hash code, d for the modifier), while F receives key h
                    // with no value.
                    b1.u_2.J(composer, s2.g_2.f, boxPolicy)
                    b1.u_2.J(composer, s2.g_2.e, compositionLocalMap)
                    b1.u_2.J(composer, s2.g_2.g, hashCode)
                    b1.u_2.F(composer, s2.g_2.h)
                    b1.u_2.J(composer, s2.g_2.d, combinedModifier)
                    // Mask 14 forwards only bits 1 to 3 of changed to the child; for example, 4
                    // stays 4 and 19 becomes 2.
                    childContent.invoke(composer, composeChanged and 14)
                    composer.p(true)
                } else {
                    composer.V()
                }
                return unitResult
            }
            7 -> {
                val composer = b as b1.n0_2
                val composeChanged = c as Int
                if (composer.S(composeChanged and 1, (composeChanged and 17) != 16)) {
                    OnboardingScreens.stepHeader(
                        eyebrow = "ULTIMO PASSO",
                        title = "Posizione e notifiche",
                        body = "Servono per guidarti sulla linea, anche a telefono bloccato.",
                        composer = composer,
                        changed = 438,
                    )
                } else {
                    composer.V()
                }
                return unitResult
            }
            8 -> {
                val composer = b as b1.n0_2
                val composeChanged = c as Int
                if (composer.S(composeChanged and 1, (composeChanged and 17) != 16)) {
                    // Kind 8 builds its node like kind 6, but with a policy from b0.e0_2.a over
                    // b0.n_2.g(12) and r1.b_2.p, and its children are three feature rows rather
                    // than a passed-in lambda.
                    val columnPolicy = b0.e0_2.a(b0.n_2.g(12), r1.b_2.p, composer, 6)
                    val hashCode = composer.T.hashCode()
                    val compositionLocalMap = composer.l()
                    val combinedModifier = r1.a_2.c(composer, baseModifier)
                    val nodeFactory = s2.g_2.b
                    composer.f0()
                    if (composer.S) {
                        composer.k(nodeFactory)
                    } else {
                        composer.p0()
                    }
                    b1.u_2.J(composer, s2.g_2.f, columnPolicy)
                    b1.u_2.J(composer, s2.g_2.e, compositionLocalMap)
                    b1.u_2.J(composer, s2.g_2.g, hashCode)
                    b1.u_2.F(composer, s2.g_2.h)
                    b1.u_2.J(composer, s2.g_2.d, combinedModifier)
                    OnboardingScreens.featureRow(
                        icon = w0.c_2.e(),
                        title = "La freccia sulla strada",
                        body = "La posizione del bus sulla linea, svolta per svolta.",
                        composer = composer,
                        changed = 432,
                    )
                    OnboardingScreens.featureRow(
                        icon = w0.b_2.d(),
                        title = "Anche a schermo spento",
                        body = "Il GPS continua a guidarti con il telefono bloccato.",
                        composer = composer,
                        changed = 432,
                    )
                    // Build the notifications icon once and cache it.
                    var icon = w0.d_2.c
                    // The cache is the field w0.d_2.c, so it is shared by every HomeScreenLambda
                    // instance, not held per call.
                    if (icon == null) {
                        val builder = f2.e_2(
                            "Rounded.NotificationsActive",
                            24.0f,
                            24.0f,
                            24.0f,
                            24.0f,
                            0L,
                            0,
                            false,
                            96,
                        )
                        val fill = y1.p0_2(y1.t_2.b)
                        // The path is drawn as four subpaths, each started by an l() call and
                        // finished by a d() call.
                        val pathBuilder = f2.g_2(0, false)
                        pathBuilder.l(18.0f, 16.0f)
                        pathBuilder.q(-5.0f)
                        pathBuilder.f(0.0f, -3.07f, -1.64f, -5.64f, -4.5f, -6.32f)
                        pathBuilder.j(13.5f, 4.0f)
                        pathBuilder.f(0.0f, -0.83f, -0.68f, -1.5f, -1.51f, -1.5f)
                        pathBuilder.m(10.5f, 3.17f, 10.5f, 4.0f)
                        pathBuilder.q(0.68f)
                        pathBuilder.e(7.63f, 5.36f, 6.0f, 7.92f, 6.0f, 11.0f)
                        pathBuilder.q(5.0f)
                        pathBuilder.k(-1.3f, 1.29f)
                        pathBuilder.f(-0.63f, 0.63f, -0.19f, 1.71f, 0.7f, 1.71f)
                        pathBuilder.i(13.17f)
                        pathBuilder.f(0.89f, 0.0f, 1.34f, -1.08f, 0.71f, -1.71f)
                        pathBuilder.j(18.0f, 16.0f)
                        pathBuilder.d()
                        pathBuilder.l(11.99f, 22.0f)
                        pathBuilder.f(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
                        pathBuilder.i(-4.0f)
                        pathBuilder.f(0.0f, 1.1f, 0.89f, 2.0f, 2.0f, 2.0f)
                        pathBuilder.d()
                        pathBuilder.l(6.77f, 4.73f)
                        pathBuilder.f(0.42f, -0.38f, 0.43f, -1.03f, 0.03f, -1.43f)
                        pathBuilder.f(-0.38f, -0.38f, -1.0f, -0.39f, -1.39f, -0.02f)
                        pathBuilder.e(3.7f, 4.84f, 2.52f, 6.96f, 2.14f, 9.34f)
                        pathBuilder.f(-0.09f, 0.61f, 0.38f, 1.16f, 1.0f, 1.16f)
                        pathBuilder.f(0.48f, 0.0f, 0.9f, -0.35f, 0.98f, -0.83f)
                        pathBuilder.f(0.3f, -1.94f, 1.26f, -3.67f, 2.65f, -4.94f)
                        pathBuilder.d()
                        pathBuilder.l(18.6f, 3.28f)
                        pathBuilder.f(-0.4f, -0.37f, -1.02f, -0.36f, -1.4f, 0.02f)
                        pathBuilder.f(-0.4f, 0.4f, -0.38f, 1.04f, 0.03f, 1.42f)
                        pathBuilder.f(1.38f, 1.27f, 2.35f, 3.0f, 2.65f, 4.94f)
                        pathBuilder.f(0.07f, 0.48f, 0.49f, 0.83f, 0.98f, 0.83f)
                        pathBuilder.f(0.61f, 0.0f, 1.09f, -0.55f, 0.99f, -1.16f)
                        pathBuilder.f(-0.38f, -2.37f, -1.55f, -4.48f, -3.25f, -6.05f)
                        pathBuilder.d()
                        // The path list a_3 and the fill made from y1.t_2.b are handed to f2.e_2.a
                        // before b() produces the icon, so every path command above is issued
                        // before this call.
                        f2.e_2.a(builder, pathBuilder.a_3, fill, null, 1.0f, 0, 2, 14336)
                        icon = builder.b()
                        w0.d_2.c = icon
                    }
                    OnboardingScreens.featureRow(
                        icon = icon,
                        title = "La guida tra le notifiche",
                        body = "Un tocco e torni alla guida, senza cercare l'app.",
                        composer = composer,
                        changed = 432,
                    )
                    // p(true) matches the earlier f0, so the b0.b_2.f call and the footnote text
                    // below come after the three feature rows rather than among them.
                    composer.p(true)
                    b0.b_2.f(composer, b0.i2_2.e(baseModifier, 16))
                    val disclosureStyle = TextStyles.footnote
                    y0.d0_2.b(
                        "La posizione si usa solo mentre guidi.", null, Palette.secondaryText, null, 0L, 0L, null, null,
                        0L, 0, false, 0, 0, null, disclosureStyle, composer, 390, 12582912, 131066,
                    )
                } else {
                    composer.V()
                }
                return unitResult
            }
            // Kinds 4, 9, 10 and the last wait on classes no file holds (HomeScreenLambdaPending.kt).
            else -> throw IllegalArgumentException("HomeScreenLambda kind $sectionIndex")
        }
    }
}

