/*
 * Decides whether the next turn is shown and builds the card content around it. showNext comes
 * from the drive state: with a route it needs a ready, unpaused next turn at most 20 minutes away,
 * and without one it follows the offRoute flag. These values, the view and the DriveViewModel go
 * into a VisibilityAnimationLambda and into VisibilityCardContent. The card is then passed on with
 * a shape, colour and width chosen from showIcon.
 */
package app.map

import b1.*
import android.view.View
import androidx.compose.animation.AnimatedVisibilityScope
import app.drive.DriveViewModel
import app.drive.MapUiState
import app.drive.NextTurnUi
import app.theme.AppColors
import app.theme.Dimens

class VisibilityAnimationContent(
    val state: MapUiState,
    val visible: Boolean,
    val view: View,
    val config: DriveViewModel,
    val showIcon: Boolean,
    val iconSpec: AppColors,
    val animate: Boolean,
    val cornerRadius: Float,
    val padding: b1.k1_2
) : Function3<AnimatedVisibilityScope, b1.n0_2, Int, Unit> {

    override fun invoke(animatedVisibilityScope: AnimatedVisibilityScope, composer: b1.n0_2, changed: Int) {
        val c = composer
        val normalTurn: NextTurnUi?
        val drive = state.drive
        val hasRoute = drive.routeData != null
        normalTurn = drive.nextTurn
        val showNext = if (hasRoute) {
            // For example, a ready, unpaused turn with inMinutes 25 gives false, while 20 gives
            // true.
            normalTurn != null && normalTurn.ready && normalTurn.inMinutes <= 20 && !normalTurn.paused
        } else {
            drive.offRoute
        }
        val replanning = b1.u_2.H(drive.alert, c)
        val loadingStop = b1.u_2.H(!state.route.stops.isBlank(), c)
        val visibleState = b1.u_2.H(visible, c)
        val gettingGPS = drive.coasting
        val gpsLoading = drive.onRoute
        val gpsOff = b1.u_2.H(gettingGPS, c)
        val countdownStart = c.g(gpsLoading)
        var countdownEndAt = app.main.P()
        val empty = b1.n_2.a
        // Recreated whenever the on-route flag changes
        if (countdownStart || countdownEndAt === empty) {
            countdownEndAt = b1.u_2.A(10f)
            c.m0(countdownEndAt)
        }
        val isTrackingGPS = countdownEndAt as b1.k1_2
        // Boolean or does not short-circuit, so every check runs on each call whatever the earlier
        // results.
        val invoke = c.h(state) or c.g(showNext) or c.f(isTrackingGPS) or c.f(replanning) or c.f(gpsOff) or c.g(hasRoute) or c.f(loadingStop) or c.f(visibleState)
        val invoke2 = invoke or c.h(view) or c.h(config)
        var animatedObjectState = app.main.P()
        // A true result from any check, or a value identical to b1.n_2.a, builds a new
        // VisibilityAnimationLambda; otherwise the existing object is passed on.
        if (invoke2 || animatedObjectState === empty) {
            animatedObjectState = VisibilityAnimationLambda(
                state,
                showNext,
                hasRoute,
                view,
                config,
                isTrackingGPS,
                replanning,
                gpsOff,
                loadingStop,
                visibleState,
                null
            )
            c.m0(animatedObjectState)
        }
        b1.u_2.g(gpsLoading, showNext, animatedObjectState as Function2<Any?, Any?, Any?>, c)
        val shape = i0.e_2.a(Dimens.cardCorner)
        // With showIcon the card uses CardPalette.flat and no width value; otherwise it uses
        // iconSpec.accent and a width built from iconSpec.size.
        val color = if (showIcon) CardPalette.flat else iconSpec.accent
        val width = if (showIcon) null else v.n_2.a(1, iconSpec.size)
        val staticCompositionLocalProvider = l1.l_2.d(
            -1783000899,
            VisibilityCardContent(
                showIcon,
                iconSpec,
                cornerRadius,
                hasRoute,
                normalTurn,
                view,
                config,
                showNext,
                isTrackingGPS,
                state,
                padding
            ),
            c
        )
        // The fourth argument is 0 when animate is true and 4 otherwise.
        y0.z_2.a(
            null,
            shape,
            color,
            if (animate) 0 else 4,
            width,
            staticCompositionLocalProvider,
            c,
            25
        )
    }
}
