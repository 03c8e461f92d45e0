/*
 * Draws the stack of route alert banners for the current routeState inside one column node, and
 * gives every banner the same contentWidth. Six banners (off-route, detour, low volume, missing
 * voice, in call, voice off) are passed to p7.a_2.g with a flag that is true only when routeState
 * matches. The GPS, camera, hazard, early-hint and toast banners are emitted directly inside
 * conditional groups, each opened by composer.b0 with its own key and closed by composer.p(false).
 * The three icons are built on first use and kept in static fields that every instance shares.
 */
package app.map

import b1.*
import p3.R
import f2.*
import android.view.View
import app.drive.MapUiState
import app.drive.SimHudState
import app.guidance.Chip
import app.guidance.GuidanceUiState
import app.util.CommonUtils
import app.ui2.AnimatedVisibilityContent
import app.ui2.ColorPalettes
import app.ui2.RouteState
import ui.StatusLevel
import ui.showStatusMessage

/**
 * Takes the route state as a plain value, but the GPS, camera and hazard data as holders whose
 * value is read during each invoke. mapView and onVoiceOff are only handed on to the voice-off
 * banner.
 */
class AlertOverlayContent(
    val routeState: RouteState,
    val locationState: MapUiState,
    val gpsStatus: b1.k1_2<SimHudState?>,
    val cameraAlert: b1.k1_2<Chip?>,
    val hazardState: b1.k1_2<GuidanceUiState>,
    val mapView: View,
    val onVoiceOff: Function0<Unit>
) : Function3<b0.d0_2, b1.n0_2, Int, Unit> {

    /**
     * Returns Unit in both cases: it either emits the whole column, or only calls composer.V()
     * when the composer.S check fails.
     */
    override fun invoke(scope: b0.d0_2, composer: b1.n0_2, changed: Int): Unit {
        // Record whether the scope argument changed since the last composition
        var flags = changed
        // Bits 2 and 4 (mask 6) are set only when the caller left both clear. composer.f(scope)
        // returning true gives 4, and false gives 2.
        if ((flags and 6) == 0) {
            flags = flags or (if (composer.f(scope)) 4 else 2)
        }
        // Example: with changed = 16 and composer.f false, flags become 18, and 18 and 0x13 = 18,
        // so parametersChanged is false. With composer.f true, flags become 20, and 20 and 0x13 =
        // 16, so it is true. Any flags with bit 1 set also give true.
        val parametersChanged = (flags and 0x13) != 18

        // Everything up to the matching composer.p(true) runs only when this returns true.
        // Otherwise the else branch calls composer.V() and emits nothing.
        if (composer.S(flags and 1, parametersChanged)) {
            val density = scope.a
            val constraints = scope.b
            // When p3.a_2.d accepts the constraints, the value from p3.a_2.h is converted through
            // density.R. Otherwise the width is treated as unbounded.
            val availableWidth = if (p3.a_2.d(constraints)) {
                density.R(p3.a_2.h(constraints))
            } else {
                Float.POSITIVE_INFINITY
            }
            // 88 is subtracted from any available width, so a width of 360 gives 272. An infinite
            // width stays infinite after the subtraction and is passed on that way to every
            // banner.
            val contentWidth = availableWidth - 88

            // Column node that stacks the alert banners
            val columnPolicy = b0.e0_2.a(b0.n_2.b, r1.b_2.p, composer, 0)
            // These four values are computed before composer.f0 and are written into the node by
            // the setter calls that follow.
            val keyHash = composer.T.hashCode()
            val localMap = composer.l()
            val modifierCompanion = r1.l_2.a
            val columnModifier = r1.a_2.c(composer, modifierCompanion)

            val nodeFactory = s2.g_2.b
            composer.f0()

            // composer.S chooses between composer.k(nodeFactory) and composer.p0(). The camera box
            // makes the same choice again with the same nodeFactory.
            if (composer.S) {
                composer.k(nodeFactory)
            } else {
                composer.p0()
            }

            val setMeasurePolicy = s2.g_2.f
            // The measure policy, local map, key hash and modifier are applied in this order, with
            // u_2.F given keyHashUpdate between the key hash and the modifier. The camera box
            // repeats this sequence.
            b1.u_2.J(composer, setMeasurePolicy, columnPolicy)
            val setLocalMap = s2.g_2.e
            b1.u_2.J(composer, setLocalMap, localMap)
            val setKeyHash = s2.g_2.g
            b1.u_2.J(composer, setKeyHash, keyHash)
            val keyHashUpdate = s2.g_2.h
            b1.u_2.F(composer, keyHashUpdate)
            val setModifier = s2.g_2.d
            b1.u_2.J(composer, setModifier, columnModifier)

            // Off-route is the only animated banner built from OfflineBadgeContent, which also
            // receives locationState.
            val isOffRoute = routeState == RouteState.OFF_ROUTE
            // Every animated banner builds its enter transition from primaryTextStyle(400) and its
            // exit from secondaryTextStyle(200). They are created anew for each banner on each
            // invoke.
            val offRouteEnter = s.m0_2.b(ColorPalettes.primaryTextStyle(400), 2)
            val offRouteExit = s.m0_2.c(ColorPalettes.secondaryTextStyle(200), 2)
            // Each banner's l1.l_2.d call passes a different fixed integer together with its
            // content object.
            val offRouteLambda = l1.l_2.d(1559895053, OfflineBadgeContent(contentWidth, locationState), composer)
            // At most one of the equality flags passed here and in the later calls is true on any
            // invoke, because each compares the same routeState with a different value.
            p7.a_2.g(isOffRoute, null, offRouteEnter, offRouteExit, null, offRouteLambda, composer, 1572870)

            val isDetour = routeState == RouteState.DETOUR
            val detourEnter = s.m0_2.b(ColorPalettes.primaryTextStyle(400), 2)
            val detourExit = s.m0_2.c(ColorPalettes.secondaryTextStyle(200), 2)
            // AlertAnimatedContent is selected by its second argument: 0 here for DETOUR, 1 for
            // LOW_VOLUME, 2 for VOICE_MISSING and 3 for IN_CALL.
            val detourLambda = l1.l_2.d(-1570974602, AlertAnimatedContent(contentWidth, 0), composer)
            p7.a_2.g(isDetour, null, detourEnter, detourExit, null, detourLambda, composer, 1572870)

            if (routeState == RouteState.GPS) {
                val gpsVal = gpsStatus.value
                // gpsVal?.glyph is null both when gpsStatus holds null and when it holds a state
                // without a glyph, so either case shows the GPS banner. A state with a glyph shows
                // nothing.
                if (gpsVal?.glyph == null) {
                    // The shown branch uses key 119904534. Both empty branches, the one with a
                    // glyph and the one for a non-GPS state, share key 120249533.
                    composer.b0(119904534)
                    b0.b_2.f(composer, b0.i2_2.e(modifierCompanion, 8))
                    val level = StatusLevel.Info
                    // The icon vector is built once and cached
                    var gpsIcon = w0.e_2.b
                    if (gpsIcon == null) {
                        // The builder is named Rounded.GpsOff on a 24 by 24 canvas. It gets one
                        // filled path, drawn in y1.t_2.b.
                        val builder = f2.e_2("Rounded.GpsOff", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96).apply {
                            val vector = y1.p0_2(y1.t_2.b)
                            val path = t0.h_2.d(22.0f, 13.0f)
                            path.f(0.55f, 0.0f, 1.0f, -0.45f, 1.0f, -1.0f)
                            path.n(-0.45f, -1.0f, -1.0f, -1.0f)
                            path.i(-1.06f)
                            path.f(-0.46f, -4.17f, -3.77f, -7.48f, -7.94f, -7.94f)
                            path.j(13.0f, 2.0f)
                            path.f(0.0f, -0.55f, -0.45f, -1.0f, -1.0f, -1.0f)
                            path.n(-1.0f, 0.45f, -1.0f, 1.0f)
                            path.q(1.06f)
                            path.f(-0.98f, 0.11f, -1.91f, 0.38f, -2.77f, 0.78f)
                            path.k(1.53f, 1.53f)
                            path.e(10.46f, 5.13f, 11.22f, 5.0f, 12.0f, 5.0f)
                            path.f(3.87f, 0.0f, 7.0f, 3.13f, 7.0f, 7.0f)
                            path.f(0.0f, 0.79f, -0.13f, 1.54f, -0.37f, 2.24f)
                            path.k(1.53f, 1.53f)
                            path.f(0.4f, -0.86f, 0.67f, -1.79f, 0.78f, -2.77f)
                            path.j(22.0f, 13.0f)
                            path.d()
                            path.l(20.44f, 18.88f)
                            path.j(5.12f, 3.56f)
                            path.f(-0.39f, -0.39f, -1.02f, -0.39f, -1.41f, 0.0f)
                            path.f(-0.39f, 0.39f, -0.39f, 1.02f, 0.0f, 1.41f)
                            path.j(5.04f, 6.3f)
                            path.e(3.97f, 7.62f, 3.26f, 9.23f, 3.06f, 11.0f)
                            path.j(2.0f, 11.0f)
                            path.f(-0.55f, 0.0f, -1.0f, 0.45f, -1.0f, 1.0f)
                            path.n(0.45f, 1.0f, 1.0f, 1.0f)
                            path.i(1.06f)
                            path.f(0.46f, 4.17f, 3.77f, 7.48f, 7.94f, 7.94f)
                            path.j(11.0f, 22.0f)
                            path.f(0.0f, 0.55f, 0.45f, 1.0f, 1.0f, 1.0f)
                            path.n(1.0f, -0.45f, 1.0f, -1.0f)
                            path.q(-1.06f)
                            path.f(1.77f, -0.2f, 3.38f, -0.91f, 4.69f, -1.98f)
                            path.k(1.33f, 1.33f)
                            path.f(0.39f, 0.39f, 1.02f, 0.39f, 1.41f, 0.0f)
                            path.f(0.4f, -0.39f, 0.4f, -1.02f, 0.01f, -1.41f)
                            path.d()
                            path.l(12.0f, 19.0f)
                            path.f(-3.87f, 0.0f, -7.0f, -3.13f, -7.0f, -7.0f)
                            path.f(0.0f, -1.61f, 0.55f, -3.09f, 1.46f, -4.27f)
                            path.k(9.81f, 9.81f)
                            path.e(15.09f, 18.45f, 13.61f, 19.0f, 12.0f, 19.0f)
                            path.d()
                            // The finished path is added to the builder with f2.e_2.a inside
                            // apply, so it is already part of the icon when builder.b() runs.
                            f2.e_2.a(this, path.a_3, vector, null, 1.0f, 0, 2, 14336)
                        }
                        gpsIcon = builder.b()
                        w0.e_2.b = gpsIcon
                    }
                    val gpsVec = "Nessun segnale GPS"
                    // The GPS banner passes StatusLevel.Info as its level and the full
                    // contentWidth.
                    showStatusMessage(gpsVec, null, level, gpsIcon, 0L, contentWidth, false, null, 0, null, composer, 390, 2002)
                    composer.p(false)
                } else {
                    composer.b0(120249533)
                    composer.p(false)
                }
            } else {
                composer.b0(120249533)
                composer.p(false)
            }

            val isLowVolume = routeState == RouteState.LOW_VOLUME
            val lowEnter = s.m0_2.b(ColorPalettes.primaryTextStyle(400), 2)
            val lowExit = s.m0_2.c(ColorPalettes.secondaryTextStyle(200), 2)
            val lowLambda = l1.l_2.d(170867093, AlertAnimatedContent(contentWidth, 1), composer)
            p7.a_2.g(isLowVolume, null, lowEnter, lowExit, null, lowLambda, composer, 1572870)

            val isVoiceMissing = routeState == RouteState.VOICE_MISSING
            val missingEnter = s.m0_2.b(ColorPalettes.primaryTextStyle(400), 2)
            val missingExit = s.m0_2.c(ColorPalettes.secondaryTextStyle(200), 2)
            val missingLambda = l1.l_2.d(1912708788, AlertAnimatedContent(contentWidth, 2), composer)
            p7.a_2.g(isVoiceMissing, null, missingEnter, missingExit, null, missingLambda, composer, 1572870)

            // cameraAlert.value is read on every invoke, even when routeState is not CAMERA.
            val alertVal = cameraAlert.value
            val isCamera = routeState == RouteState.CAMERA

            // The camera banner needs both the CAMERA state and a non-null chip. CAMERA with a
            // null chip falls through to the empty group 123143197.
            if (isCamera && alertVal != null) {
                composer.b0(122858741)
                // Box node holding the camera alert
                val boxModifier = b0.b_2.y(modifierCompanion, 0.0f, 8, 0.0f, 0.0f, 13)
                val boxPolicy = b0.v_2.d(r1.b_2.d, false)
                val boxKeyHash = composer.T.hashCode()
                val boxLocalMap = composer.l()
                val boxMaterialized = r1.a_2.c(composer, boxModifier)

                composer.f0()
                if (composer.S) {
                    composer.k(nodeFactory)
                } else {
                    composer.p0()
                }

                b1.u_2.J(composer, setMeasurePolicy, boxPolicy)
                b1.u_2.J(composer, setLocalMap, boxLocalMap)
                // The box's key hash goes through CommonUtils.applyLayoutUpdates with the same
                // setKeyHash and keyHashUpdate the column used. The column instead calls u_2.J and
                // u_2.F directly.
                CommonUtils.applyLayoutUpdates(boxKeyHash, composer, setKeyHash, composer, keyHashUpdate)
                b1.u_2.J(composer, setModifier, boxMaterialized)

                val text = alertVal.text

                var alertIcon: f2.f_2?
                if (alertVal.kind == "redlight") {
                    // Each icon has its own static slot: w0.c_2.e for Traffic and w0.h_2.c for
                    // PhotoCamera. Each slot is filled the first time that kind is shown.
                    alertIcon = w0.c_2.e
                    if (alertIcon == null) {
                        val builder = f2.e_2("Rounded.Traffic", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96).apply {
                            val vector = y1.p0_2(y1.t_2.b)
                            val path = t0.h_2.d(19.96f, 10.59f)
                            path.f(0.04f, -0.31f, -0.19f, -0.59f, -0.5f, -0.59f)
                            path.j(17.0f, 10.0f)
                            path.j(17.0f, 8.86f)
                            path.f(1.54f, -0.4f, 2.72f, -1.68f, 2.96f, -3.27f)
                            path.f(0.04f, -0.31f, -0.19f, -0.59f, -0.5f, -0.59f)
                            path.j(17.0f, 5.0f)
                            path.j(17.0f, 4.0f)
                            path.f(0.0f, -0.55f, -0.45f, -1.0f, -1.0f, -1.0f)
                            path.j(8.0f, 3.0f)
                            path.f(-0.55f, 0.0f, -1.0f, 0.45f, -1.0f, 1.0f)
                            path.q(1.0f)
                            path.j(4.54f, 5.0f)
                            path.f(-0.31f, 0.0f, -0.54f, 0.28f, -0.5f, 0.59f)
                            path.e(4.28f, 7.18f, 5.46f, 8.46f, 7.0f, 8.86f)
                            path.j(7.0f, 10.0f)
                            path.j(4.54f, 10.0f)
                            path.f(-0.31f, 0.0f, -0.54f, 0.28f, -0.5f, 0.59f)
                            path.f(0.24f, 1.59f, 1.42f, 2.87f, 2.96f, 3.27f)
                            path.j(7.0f, 15.0f)
                            path.j(4.54f, 15.0f)
                            path.f(-0.31f, 0.0f, -0.54f, 0.28f, -0.5f, 0.59f)
                            path.f(0.24f, 1.59f, 1.42f, 2.87f, 2.96f, 3.27f)
                            path.j(7.0f, 20.0f)
                            path.f(0.0f, 0.55f, 0.45f, 1.0f, 1.0f, 1.0f)
                            path.i(8.0f)
                            path.f(0.55f, 0.0f, 1.0f, -0.45f, 1.0f, -1.0f)
                            path.q(-1.14f)
                            path.f(1.54f, -0.4f, 2.72f, -1.68f, 2.96f, -3.27f)
                            path.f(0.04f, -0.31f, -0.19f, -0.59f, -0.5f, -0.59f)
                            path.j(17.0f, 15.0f)
                            path.q(-1.14f)
                            path.f(1.54f, -0.4f, 2.72f, -1.68f, 2.96f, -3.27f)
                            path.d()
                            path.l(12.0f, 19.0f)
                            path.f(-1.11f, 0.0f, -2.0f, -0.9f, -2.0f, -2.0f)
                            path.n(0.89f, -2.0f, 2.0f, -2.0f)
                            path.f(1.1f, 0.0f, 2.0f, 0.9f, 2.0f, 2.0f)
                            path.n(-0.89f, 2.0f, -2.0f, 2.0f)
                            path.d()
                            path.l(12.0f, 14.0f)
                            path.f(-1.11f, 0.0f, -2.0f, -0.9f, -2.0f, -2.0f)
                            path.n(0.89f, -2.0f, 2.0f, -2.0f)
                            path.f(1.1f, 0.0f, 2.0f, 0.9f, 2.0f, 2.0f)
                            path.n(-0.89f, 2.0f, -2.0f, 2.0f)
                            path.d()
                            path.l(12.0f, 9.0f)
                            path.f(-1.11f, 0.0f, -2.0f, -0.9f, -2.0f, -2.0f)
                            path.f(0.0f, -1.11f, 0.89f, -2.0f, 2.0f, -2.0f)
                            path.f(1.1f, 0.0f, 2.0f, 0.89f, 2.0f, 2.0f)
                            path.f(0.0f, 1.1f, -0.89f, 2.0f, -2.0f, 2.0f)
                            path.d()
                            f2.e_2.a(this, path.a_3, vector, null, 1.0f, 0, 2, 14336)
                        }
                        alertIcon = builder.b()
                        w0.c_2.e = alertIcon
                    }
                } else {
                    alertIcon = w0.h_2.c
                    if (alertIcon == null) {
                        val builder = f2.e_2("Rounded.PhotoCamera", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96).apply {
                            val black = y1.t_2.b
                            val vector = y1.p0_2(black)
                            // The PhotoCamera icon is made of two filled parts in the same colour.
                            // The first comes from this explicit node list and the second from
                            // path2.
                            val nodes = arrayListOf(
                                f2.o_2(12.0f, 12.0f),
                                f2.w_2(-3.0f, 0.0f),
                                f2.s_2(3.0f, 3.0f, 0.0f, true, true, 6.0f, 0.0f),
                                f2.s_2(3.0f, 3.0f, 0.0f, true, true, -6.0f, 0.0f)
                            )
                            f2.e_2.a(this, nodes, vector, null, 1.0f, 0, 2, 14336)

                            val vector2 = y1.p0_2(black)
                            val path2 = f2.g_2(0, false).apply {
                                l(20.0f, 4.0f)
                                i(-3.17f)
                                k(-1.24f, -1.35f)
                                f(-0.37f, -0.41f, -0.91f, -0.65f, -1.47f, -0.65f)
                                j(9.88f, 2.0f)
                                f(-0.56f, 0.0f, -1.1f, 0.24f, -1.48f, 0.65f)
                                j(7.17f, 4.0f)
                                j(4.0f, 4.0f)
                                f(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f)
                                q(12.0f)
                                f(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
                                i(16.0f)
                                f(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
                                j(22.0f, 6.0f)
                                f(0.0f, -1.1f, -0.9f, -2.0f, -2.0f, -2.0f)
                                d()
                                l(12.0f, 17.0f)
                                f(-2.76f, 0.0f, -5.0f, -2.24f, -5.0f, -5.0f)
                                n(2.24f, -5.0f, 5.0f, -5.0f)
                                n(5.0f, 2.24f, 5.0f, 5.0f)
                                n(-2.24f, 5.0f, -5.0f, 5.0f)
                                d()
                            }
                            f2.e_2.a(this, path2.a_3, vector2, null, 1.0f, 0, 2, 14336)
                        }
                        alertIcon = builder.b()
                        w0.h_2.c = alertIcon
                    }
                }

                // Unlike the GPS banner, this call passes null as the level, and the text comes
                // straight from the chip.
                showStatusMessage(text, null, null, alertIcon, 0L, contentWidth, false, null, 0, null, composer, 0, 2006)
                // composer.p(true) pairs with the box's composer.f0. The composer.p(false) after
                // it closes the group opened by composer.b0(122858741).
                composer.p(true)
                composer.p(false)
            } else {
                composer.b0(123143197)
                composer.p(false)
            }

            val isHazard = routeState == RouteState.HAZARD
            // hazardState feeds both the HAZARD banner through hz and the EARLY_HINT label through
            // earlyMin.
            val stateHolder = hazardState

            if (isHazard) {
                composer.b0(-134573053)
                val haz = stateHolder.value.hz
                // With HAZARD but a null hz, nothing is drawn, yet key 123202654 is still opened.
                // It is distinct from 123202655, which is used when an item is shown.
                if (haz == null) {
                    composer.b0(123202654)
                } else {
                    composer.b0(123202655)
                    HazardListItem(haz, contentWidth, composer, 0)
                }
                // Closes the inner hz group. The outer group, from this branch or from the
                // non-hazard one, is closed right after.
                composer.p(false)
            } else {
                composer.b0(123231485)
            }
            composer.p(false)

            if (routeState == RouteState.EARLY_HINT) {
                composer.b0(-134570328)
                // earlyMin is read only when routeState is EARLY_HINT, and it goes to
                // WaitTimeLabel along with the shared width.
                WaitTimeLabel(stateHolder.value.earlyMin, contentWidth, composer, 0)
            } else {
                composer.b0(123320765)
            }
            composer.p(false)

            if (routeState == RouteState.TOAST) {
                composer.b0(-134546310)
                // RoadConditionCard receives only the width and no state from this class.
                RoadConditionCard(contentWidth, composer, 0)
            } else {
                composer.b0(124051869)
            }
            composer.p(false)

            val isInCall = routeState == RouteState.IN_CALL
            val callEnter = s.m0_2.b(ColorPalettes.primaryTextStyle(400), 2)
            val callExit = s.m0_2.c(ColorPalettes.secondaryTextStyle(200), 2)
            val callLambda = l1.l_2.d(-640416813, AlertAnimatedContent(contentWidth, 3), composer)
            p7.a_2.g(isInCall, null, callEnter, callExit, null, callLambda, composer, 1572870)

            val isVoiceOff = routeState == RouteState.VOICE_OFF
            val voiceOffEnter = s.m0_2.b(ColorPalettes.primaryTextStyle(400), 2)
            val voiceOffExit = s.m0_2.c(ColorPalettes.secondaryTextStyle(200), 2)
            // The voice-off banner is the only one given mapView and onVoiceOff, which it receives
            // through AnimatedVisibilityContent.
            val voiceOffLambda = l1.l_2.d(1101424882, AnimatedVisibilityContent(contentWidth, mapView, onVoiceOff), composer)
            p7.a_2.g(isVoiceOff, null, voiceOffEnter, voiceOffExit, null, voiceOffLambda, composer, 1572870)

            // Pairs with composer.f0 for the column, after the last banner section has been
            // emitted.
            composer.p(true)
            return Unit
        } else {
            // Reached when composer.S returns false. No banner code runs and the icon caches are
            // left untouched.
            composer.V()
            return Unit
        }
    }

}
