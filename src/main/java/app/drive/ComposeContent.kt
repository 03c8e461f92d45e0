/*
 * Renders one of five drive-screen content slots through a single three-argument function object,
 * chosen by the constant kind. Each branch casts its arguments, gets a callback object and passes
 * it to an app.ui2 composable. The first four branches use DriveActions with kinds 9, 22, 15 and
 * 10. The last builds a ViewActions from a View read through j. The callback is rebuilt and handed
 * to m0 only when h reports a changed argument or P returns the b1.n_2.a sentinel; otherwise P's
 * object is reused.
 */
package app.drive

import b1.*
import b0.b
import r1.d
import android.view.View
import app.actions.ViewActions
import app.ui2.AppComponents
import app.ui2.DriveOverlays
import app.ui2.OnboardingScreens

/**
 * Dispatches on kind: 0 is the full-screen overlay, 1 the remove-row confirmation, 2 the undo
 * banner, 3 the release notes sheet, and any other value the "Ho capito" action row. Every branch
 * returns Unit.
 */
class ComposeContent(private val viewModel: DriveViewModel, private val kind: Int) : (Any?, Any?, Any?) -> Any? {
    /**
     * Each branch casts its arguments to fixed types, so a caller passing other types for a given
     * kind gets a ClassCastException; flagsArg is cast to Int even where it is never read.
     */
    override fun invoke(scopeArg: Any?, composerArg: Any?, flagsArg: Any?): Any? {
        when (kind) {
            0 -> {
                scopeArg as s.a0_2
                val composer = composerArg as b1.n0_2
                flagsArg as Int
                // Box a tutto schermo che ospita l'overlay
                val modifier = b0.i2_2.c.d(SystemBarsConfig.padding)
                val measurePolicy = b0.v_2.d(r1.b_2.d, false)
                // For a non-negative T the hash equals T (5 gives 5); a negative T, sign-extended
                // to Long, hashes to its bitwise complement, so -1 gives 0.
                val keyHash = java.lang.Long.hashCode(composer.T.toLong())
                val localMap = composer.l()
                val materialized = r1.a_2.c(composer, modifier)
                val factory = s2.g_2.b
                composer.f0()
                if (composer.S) {
                    composer.k(factory)
                } else {
                    composer.p0()
                }
                b1.u_2.J(composer, s2.g_2.f, measurePolicy)
                b1.u_2.J(composer, s2.g_2.e, localMap)
                b1.u_2.J(composer, s2.g_2.g, keyHash)
                b1.u_2.F(composer, s2.g_2.h)
                b1.u_2.J(composer, s2.g_2.d, materialized)
                val changed = composer.h(viewModel)
                var onDismiss = composer.P()
                if (changed || onDismiss === b1.n_2.a) {
                    // Kind 9 makes the callback call viewModel.dismissOverlay().
                    onDismiss = DriveActions(viewModel, 9)
                    composer.m0(onDismiss)
                }
                OnboardingScreens.overlayScreen(onDismiss as () -> Unit, composer, 0)
                composer.p(true)
            }
            1 -> {
                scopeArg as d0.c_2
                val composer = composerArg as b1.n0_2
                val flags = flagsArg as Int
                // The second argument is false only when bit 4 is set and bit 0 clear: flags 16
                // gives 16 and 0x11 = 16, so false; flags 17 gives 17, so true; on false only V
                // runs.
                if (composer.S(flags and 1, (flags and 0x11) != 16)) {
                    val changed = composer.h(viewModel)
                    var onConfirm = composer.P()
                    if (changed || onConfirm === b1.n_2.a) {
                        // Kind 22 hides the confirmation and moves the current turno into the undo
                        // buffer.
                        onConfirm = DriveActions(viewModel, 22)
                        composer.m0(onConfirm)
                    }
                    DriveOverlays.confirmRemoveRow(onConfirm as () -> Unit, composer, 0)
                } else {
                    composer.V()
                }
            }
            2 -> {
                scopeArg as s.a0_2
                val composer = composerArg as b1.n0_2
                flagsArg as Int
                val changed = composer.h(viewModel)
                var onUndo = composer.P()
                if (changed || onUndo === b1.n_2.a) {
                    // Kind 15 restores the last removed turno when undo() yields one.
                    onUndo = DriveActions(viewModel, 15)
                    composer.m0(onUndo)
                }
                DriveOverlays.undoBanner(onUndo as () -> Unit, composer, 0)
            }
            3 -> {
                scopeArg as s.a0_2
                val composer = composerArg as b1.n0_2
                flagsArg as Int
                val changed = composer.h(viewModel)
                var onSeen = composer.P()
                if (changed || onSeen === b1.n_2.a) {
                    onSeen = DriveActions(viewModel, 10)
                    composer.m0(onSeen)
                }
                DriveOverlays.releaseNotesCard(onSeen as () -> Unit, composer, 0)
            }
            else -> {
                val dialogScope = scopeArg as b0.e2_2
                val composer = composerArg as b1.n0_2
                var flags = flagsArg as Int
                // When neither bit 1 nor bit 2 is set, f(dialogScope) picks which one is added: 4
                // if true, 2 if false, so flags 0 with f true becomes 4.
                if ((flags and 6) == 0) {
                    flags = flags or if (composer.f(dialogScope)) 4 else 2
                }
                // With mask 0x13, flags 18 (16 or 2) gives 18 and falls to V, while flags 20 gives
                // 16 and proceeds.
                if (composer.S(flags and 1, (flags and 0x13) != 18)) {
                    val view = composer.j(t2.m0_2.f) as View
                    val viewChanged = composer.h(view)
                    // The infix or is not short-circuit, so h runs on viewModel even when the view
                    // already changed.
                    val changed = viewChanged or composer.h(viewModel)
                    var onClick = composer.P()
                    if (changed || onClick === b1.n_2.a) {
                        onClick = ViewActions(view, viewModel, 12)
                        composer.m0(onClick)
                    }
                    AppComponents.showActionRow(
                        "Ho capito",
                        onClick as () -> Unit,
                        dialogScope.b(true),
                        null,
                        false,
                        null,
                        false,
                        0,
                        null,
                        composer,
                        6,
                        504
                    )
                } else {
                    composer.V()
                }
            }
        }
        return Unit
    }

}
