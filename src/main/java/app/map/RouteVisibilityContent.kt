/*
 * Draws the route panel as a surface in the style's panel background, shaped with the panel corner
 * on both given sides, holding a RouteDetailScreen built from this object's fields. Its modifier
 * starts as the full-size one, gets a ModifierLambdas block and then gets a CallbackLambdas around
 * onDismiss, in that order.
 */
package app.map

import b1.*
import app.drive.DriveViewModel
import app.drive.MapUiState
import app.theme.AppColors
import app.theme.Dimens
import app.ui2.ModifierLambdas
import it.arriva.pilot.data.RouteData

/**
 * Content of the route panel's AnimatedVisibility: a surface in the panel colour that hosts
 * [RouteDetailScreen].
 */
class RouteVisibilityContent(
	@JvmField val onDismiss: i9.c_2<Any?, Any?>,
	@JvmField val style: AppColors,
	@JvmField val compact: Boolean,
	@JvmField val routeData: RouteData,
	@JvmField val uiState: MapUiState,
	@JvmField val actions: DriveViewModel,
	@JvmField val enabled: Boolean,
	@JvmField val onClick: i9.a_2<Any?>,
) : i9.f_2<Any?, Any?, Any?, Any?> {

	override fun invoke(scope: Any?, composerArg: Any?, changed: Any?): Any? {
		val composer = composerArg as b1.n0_2
		val modifier = b0.i2_2.c(r1.l_2.a, 1.0f)
		// Remembered once, it has no inputs
		var measureBlock = composer.P()
		val empty = b1.n_2.a
		if (measureBlock === empty) {
			measureBlock = ModifierLambdas(10)
			composer.m0(measureBlock)
		}
		val measuredModifier = q2.y_2.i(modifier, measureBlock as i9.f_2<Any?, Any?, Any?, Any?>)
		val onDismiss = this.onDismiss
		val dismissChanged = composer.f(onDismiss)
		// Recreated whenever the callback changes
		var dismissCallback = composer.P()
		if (dismissChanged || dismissCallback === empty) {
			dismissCallback = CallbackLambdas(onDismiss, 1)
			composer.m0(dismissCallback)
		}
		// The dismiss wrapper goes onto the chain after the measure block, and the surface
		// receives the combined result.
		val panelModifier = q2.y_2.k(measuredModifier, dismissCallback as i9.c_2<Any?, Any?>)
		val corner = Dimens.panelCorner
		val shape = i0.e_2.b(corner, corner)
		val style = this.style
		// The fourth argument is 0 in compact mode and 24 otherwise.
		y0.z_2.a(
			panelModifier,
			shape,
			style.panelBackground,
			if (compact) 0 else 24,
			null,
			l1.l_2.d(557710184, RouteDetailScreen(routeData, uiState, actions, style, enabled, onClick), composer),
			composer,
			88,
		)
		return Unit
	}
}
