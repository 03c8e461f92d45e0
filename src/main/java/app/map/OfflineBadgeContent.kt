/*
 * Renders a badge inside an animated visibility scope. A modifier and a measure policy, with the
 * composite key hash, local map and materialized modifier, go through a fixed sequence of composer
 * calls. The showStatusMessage call and the final p(true) follow that sequence. The icon vector is
 * stored in w0.d_2.b and shared by every instance.
 */
package app.map

import b1.*
import f2.*
import androidx.compose.animation.AnimatedVisibilityScope
import app.drive.MapUiState
import app.ui2.showStatusMessage

class OfflineBadgeContent(val iconSize: Float, val config: MapUiState) :
    Function3<AnimatedVisibilityScope, b1.n0_2, Int, Unit> {
    override fun invoke(scope: AnimatedVisibilityScope, composer: b1.n0_2, changed: Int) {
        val modifier = b0.b_2.y(r1.l_2.a, 0.0f, 8.0f, 0.0f, 0.0f, 13)
        val measurePolicy = b0.v_2.d(r1.b_2.d, false)
        val compositeKeyHash = composer.T.hashCode()
        val localMap = composer.l()
        val materialized = r1.a_2.c(composer, modifier)
        val factory = s2.g_2.b
        composer.f0()
        if (composer.S) composer.k(factory) else composer.p0()
        b1.u_2.J(composer, s2.g_2.f, measurePolicy)
        b1.u_2.J(composer, s2.g_2.e, localMap)
        b1.u_2.J(composer, s2.g_2.g, compositeKeyHash)
        b1.u_2.F(
            composer, s2.g_2.h)
        b1.u_2.J(composer, s2.g_2.d, materialized)
        // The icon vector is built once and cached.
        var imageVector = w0.d_2.b
        // The path is built only while w0.d_2.b is null; after the first run every instance reuses
        // the stored vector.
        if (imageVector == null) {
            val ctx = f2.e_2("Rounded.FmdBad", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
            val defaultFillType = f2.i0_2.a
            val fill = y1.p0_2(y1.t_2.b)
            val path = f2.g_2()
            path.l(12.0f, 2.0f)
            path.f(-4.2f, 0.0f, -8.0f, 3.22f, -8.0f, 8.2f)
            path.f(0.0f, 3.18f, 2.45f, 6.92f, 7.34f, 11.23f)
            path.f(0.38f, 0.33f, 0.95f, 0.33f, 1.33f, 0.0f)
            path.e(17.55f, 17.12f, 20.0f, 13.38f, 20.0f, 10.2f)
            path.e(20.0f, 5.22f, 16.2f, 2.0f, 12.0f, 2.0f)
            path.d()
            path.l(12.0f, 15.0f)
            path.j(12.0f, 15.0f)
            path.f(-0.55f, 0.0f, -1.0f, -0.45f, -1.0f, -1.0f)
            path.q(0.0f)
            path.f(0.0f, -0.55f, 0.45f, -1.0f, 1.0f, -1.0f)
            path.i(0.0f)
            path.f(0.55f, 0.0f, 1.0f, 0.45f, 1.0f, 1.0f)
            path.q(0.0f)
            path.e(13.0f, 14.55f, 12.55f, 15.0f, 12.0f, 15.0f)
            path.d()
            path.l(12.0f, 11.0f)
            path.j(12.0f, 11.0f)
            path.f(-0.55f, 0.0f, -1.0f, -0.45f, -1.0f, -1.0f)
            path.p(7.0f)
            path.f(0.0f, -0.55f, 0.45f, -1.0f, 1.0f, -1.0f)
            path.i(0.0f)
            path.f(0.55f, 0.0f, 1.0f, 0.45f, 1.0f, 1.0f)
            path.q(3.0f)
            path.e(13.0f, 10.55f, 12.55f, 11.0f, 12.0f, 11.0f)
            path.d()
            f2.e_2.a(ctx, path.a_3, fill, null, 1.0f, 0, 2, 14336)
            val build = ctx.b()
            imageVector = build
            w0.d_2.b = build
        }
        // The message text is fixed, the icon size comes from the constructor, and
        // config.settings.enabled passes straight through.
        showStatusMessage("Fuori linea", null, null, imageVector, 0L, iconSize, config.settings.enabled, null, 0, null, composer, 6, 1942)
        composer.p(true)
    }
}
