// The kinds of HomeScreenLambda whose classes no file holds yet, moved here as they stand so that
// HomeScreenLambda.kt builds: 4 (the intro's illustration, scaled by a graphics-layer block built as
// ProgressBackground(scale, 0), a form no file holds), 9 and 10 (measure blocks placing through
// b0.i1_2 and b0.p_2) and the last (content of a w.c_2 scope, with w.e_2's sizes). Left out of the
// build (excluded-files.txt) until those exist; then each kind goes back into HomeScreenLambda's when.
package app.ui2

import b1.*

internal fun HomeScreenLambda.pendingKind(a: Any?, b: Any?, c: Any?): Any? {
        val baseModifier = r1.l_2.a
        val unitResult = Unit
        when (sectionIndex) {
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
