// The kinds of ProfileActions whose composables no file holds yet (navHost and MapScreen in their
// compiled form, runDetail, AppComponents as a composable), moved here as they stand so that
// ProfileActions.kt builds. Left out of the build (excluded-files.txt) until those exist; then each
// kind goes back into ProfileActions' when.
package app.drive

import b1.*
import app.detail.runDetail
import app.theme.LocalAppColors
import app.ui2.AppComponents
import app.ui2.MapScreen
import app.dispatch.i2_2
import app.recompose.n0_2
import app.recompose.u_2
import l1.l_2
import y0.z_2

internal fun ProfileActions.pendingKind(p0: Any?, p1: Any?): Any? = when (actionId) {
        1 -> {
            val composer = p0 as n0_2
            val changed = p1 as Int
            if (composer.S(changed and 1, (changed and 3) != 2)) {
                // Full-size surface in the theme background, hosting the navigation content.
                z_2.a(
                    i2_2.c, null, composer.j(LocalAppColors).background, 0F, null,
                    l_2.d(-474052760, ProfileActions(viewModel, 2), composer), composer, 122,
                )
            } else {
                composer.V()
            }
            Unit
        }
        2 -> {
            val composer = p0 as n0_2
            val changed = p1 as Int
            if (composer.S(changed and 1, (changed and 3) != 2)) {
                navHost(viewModel, composer, 8)
            } else {
                composer.V()
            }
            Unit
        }
        3 -> {
            // The constant flag argument replaces the incoming one, and p1 is ignored here.
            navHost(viewModel, p0 as n0_2, u_2.L(9))
            Unit
        }
        5 -> {
            MapScreen(viewModel, p0 as n0_2, u_2.L(9))
            Unit
        }
        6 -> {
            val composer = p0 as n0_2
            val changed = p1 as Int
            if (composer.S(changed and 1, (changed and 3) != 2)) {
                runDetail(viewModel, composer, 0)
            } else {
                composer.V()
            }
            Unit
        }
        7 -> {
            AppComponents(viewModel, p0 as n0_2, u_2.L(9))
            Unit
        }
        else -> {
            runDetail(viewModel, p0 as n0_2, u_2.L(1))
            Unit
        }
}
