package app.ui2

import b1.*
import app.theme.TextStyles

/**
 * One class serves several content and measure lambdas, chosen by sectionIndex. Each branch casts
 * a, b and c to its own types, so a call with types that do not match that branch throws
 * ClassCastException.
 */
class HomeScreenLambda(val sectionIndex: Int) : (Any?, Any?, Any?) -> Any? {
    override fun invoke(a: Any?, b: Any?, c: Any?): Any? {
        val baseModifier = r1.l_2.a
        val unitResult = Unit
        when (sectionIndex) {
            // Index 0 emits nothing; only its skip path calls composer.V().
            0 -> {
                val composer = b as b1.n0_2
                val composeChanged = c as Int
                // Branches 0–3, 5, 7 and 8 read only b and c, and a is ignored.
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
            4 -> {
                val boxScope = a as b0.d0_2
                val composer = b as b1.n0_2
                var composeChanged = c as Int
                val constraints = boxScope.b
                // Bits 1 and 2 are set from composer.f(boxScope) only when both are clear, as the
                // mask 19 test below needs them.
                if ((composeChanged and 6) == 0) {
                    composeChanged = composeChanged or if (composer.f(boxScope)) 4 else 2
                }
                if (composer.S(composeChanged and 1, (composeChanged and 19) != 18)) {
                    // When p3.a_2.c(constraints) is true, the cap is the smaller of boxScope.b()
                    // and illustrationMaxHeight. Otherwise illustrationMaxHeight is used alone.
                    val maxCardHeight = if (p3.a_2.c(constraints)) {
                        val available = boxScope.b()
                        val availableDp = p3.f_2(available)
                        val maxDp = p3.f_2(OnboardingScreens.illustrationMaxHeight)
                        (if (availableDp > maxDp) maxDp else availableDp).d
                    } else {
                        OnboardingScreens.illustrationMaxHeight
                    }
                    val maxCardDp = p3.f_2(maxCardHeight)
                    val minSize = (w0.c_2.g(maxCardDp, p3.f_2(OnboardingScreens.illustrationHeight)) as p3.f_2).d
                    // Scale the illustration down so it fits both the available height and width.
                    val scaleByHeight = maxCardHeight / minSize
                    // The width factor is available width over illustrationWidth, or 1.0 when
                    // p3.a_2.d(constraints) is false. For example, 180 over 240 gives 0.75.
                    val widthScale = if (p3.a_2.d(constraints)) {
                        val density = boxScope.a
                        val availableWidthPx = if (p3.a_2.d(constraints)) {
                            density.R(p3.a_2.h(constraints))
                        } else {
                            Float.POSITIVE_INFINITY
                        }
                        availableWidthPx / OnboardingScreens.illustrationWidth
                    } else {
                        1.0f
                    }
                    // Clamping at 1.0 means the illustration is only ever shrunk. With
                    // scaleByHeight 0.9 and widthScale 0.75 the scale is 0.75; with both above 1
                    // it stays 1.0.
                    val scale = Math.min(1.0f, Math.min(scaleByHeight, widthScale))
                    val cardWidth = OnboardingScreens.illustrationWidth
                    // Width and height use the same scale, so the ratio of cardWidth to minSize is
                    // kept.
                    val sizeModifier = b0.i2_2.j(baseModifier, cardWidth * scale, minSize * scale)
                    val boxPolicy = b0.v_2.d(r1.b_2.h, false)
                    val hashCode = composer.T.hashCode()
                    val compositionLocalMap = composer.l()
                    val combinedModifier = r1.a_2.c(composer, sizeModifier)
                    val layoutFactory = s2.g_2.b
                    // Branches 4, 6 and 8 repeat the same sequence: composer.f0, then k or p0,
                    // then the J and F updates, then children, and composer.p(true) last. Keep the
                    // calls in this order.
                    composer.f0()
                    if (composer.S) {
                        composer.k(layoutFactory)
                    } else {
                        composer.p0()
                    }
                    b1.u_2.J(composer, s2.g_2.f, boxPolicy)
                    b1.u_2.J(composer, s2.g_2.e, compositionLocalMap)
                    b1.u_2.J(composer, s2.g_2.g, hashCode as Any)
                    b1.u_2.F(composer, s2.g_2.h)
                    b1.u_2.J(composer, s2.g_2.d, combinedModifier)
                    val spacerModifier = b0.i2_2.g(cardWidth, minSize)
                    val capture = composer.c(scale)
                    val existing = composer.P()
                    // The drawer captures only scale. A new ProgressBackground is built only when
                    // composer.c(scale) is true or the slot holds b1.n_2.a.
                    val backgroundDrawer = if (capture || existing == b1.n_2.a) {
                        val drawer = ProgressBackground(scale, 0)
                        composer.m0(drawer)
                        drawer
                    } else {
                        existing
                    }
                    OnboardingScreens.illustration(y1.y_2.n(spacerModifier, backgroundDrawer as (Any?) -> Unit), composer, 0)
                    composer.p(true)
                } else {
                    composer.V()
                }
                return unitResult
            }
            5 -> {
                val composer = b as b1.n0_2
                val composeChanged = c as Int
                if (composer.S(composeChanged and 1, (composeChanged and 17) != 16)) {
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
                val childContent = a as (b1.n0_2, Int) -> Unit
                val composer = b as b1.n0_2
                var composeChanged = c as Int
                if ((composeChanged and 6) == 0) {
                    // The child lambda is checked with composer.h, not f, before bits 1 and 2 are
                    // filled in.
                    composeChanged = composeChanged or if (composer.h(childContent)) 4 else 2
                }
                if (composer.S(composeChanged and 1, (composeChanged and 19) != 18)) {
                    val boxPolicy = b0.v_2.d(r1.b_2.g, false)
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
                    b1.u_2.J(composer, s2.g_2.f, boxPolicy)
                    b1.u_2.J(composer, s2.g_2.e, compositionLocalMap)
                    b1.u_2.J(composer, s2.g_2.g, hashCode as Any)
                    b1.u_2.F(composer, s2.g_2.h)
                    b1.u_2.J(composer, s2.g_2.d, combinedModifier)
                    // Only the bits under mask 14 are passed on to childContent.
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
                    b1.u_2.J(composer, s2.g_2.g, hashCode as Any)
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
                    // w0.d_2.c is shared by every call. Once set, the path steps below are skipped
                    // and the stored vector is reused.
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
                    // The column is closed here. The spacer and the footnote below are emitted
                    // after it, not inside it with the three feature rows.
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
            9 -> {
                val scope = a as q2.p0_2
                val measurable = b as q2.m0_2
                val constraints = c as p3.a_2
                val horizontalInset = scope.r0(20)
                val verticalInset = scope.r0(16)
                val constraintsValue = constraints.a
                val maxWidth = p3.a_2.h(constraintsValue)
                // Measure wider by the horizontal inset on both sides.
                val doubleInset = horizontalInset * 2
                val resolvedConstraints = constraints.a
                // Both width arguments are the incoming width plus doubleInset. If maxWidth is 360
                // and horizontalInset is 40, both become 440.
                val placeable = measurable.C(
                    p3.a_2.a(constraintsValue, maxWidth + doubleInset, p3.a_2.h(resolvedConstraints) + doubleInset, 0, 0, 12),
                )
                // The reported width is the incoming width, not the wider child width, and the
                // height comes from placeable.e.
                return scope.B(
                    p3.a_2.h(resolvedConstraints),
                    placeable.e,
                    emptyMap(),
                    b0.i1_2(placeable, horizontalInset, verticalInset, 2),
                )
            }
            10 -> {
                val scope = a as q2.p0_2
                val measurable = b as q2.m0_2
                val constraints = c as p3.a_2
                val constraintsValue = constraints.a
                // Cap the height at three quarters of a bounded maximum, but not below the minimum.
                val maxHeight: Int = if (p3.a_2.c(constraintsValue)) {
                    (p3.a_2.g(constraintsValue) * 0.75f).toInt()
                        .let { height -> val minHeight = p3.a_2.i(constraintsValue); if (height < minHeight) minHeight else height }
                } else {
                    p3.a_2.g(constraintsValue)
                }
                // Example: a bounded maximum of 800 with minimum 0 gives 600, and with minimum 700
                // it gives 700. toInt() truncates the 0.75 product toward zero. An unbounded
                // maximum passes through unchanged.
                val placeable = measurable.C(p3.a_2.a(constraints.a, 0, 0, 0, maxHeight, 7))
                return scope.B(placeable.d, placeable.e, emptyMap(), b0.p_2(placeable, 8))
            }
            else -> {
                // Every sectionIndex not matched above ends here, including negative values and
                // any above 10.
                val animationScope = a as w.c_2
                val composer = b as b1.n0_2
                var composeChanged = c as Int
                // Bits 1 and 2 are filled in from composer.f(animationScope) only when both are
                // clear.
                if ((composeChanged and 6) == 0) {
                    composeChanged = composeChanged or if (composer.f(animationScope)) 4 else 2
                }
                if (composer.S(composeChanged and 1, (composeChanged and 19) != 18)) {
                    val fillModifier = b0.i2_2.e(b0.i2_2.c(b0.b_2.w(baseModifier, 0.0f, w.e_2.l, 1), 1.0f), w.e_2.k)
                    b0.v_2.a(v.n_2.e(fillModifier, animationScope.c, y1.y_2.b), composer, 0)
                } else {
                    composer.V()
                }
                return unitResult
            }
        }
    }
}
