/*
 * Draws one action row whose label and flags depend on mode. Mode 0 gives "Chiudi" with
 * HapticClickAction kind 0. Any other value gives "Fatto" with kind 16 and true as the fifth
 * argument. Both branches compute dirty bits from changed and scope, then either build the row or
 * call V().
 */
package app.ui2

import b1.*
import b0.b
import android.view.View

class DialogButtons(
    private val view: View,
    private val onClick: Function0<Unit>,
    private val mode: Int,
) : Function3<b0.e2_2, b1.n0_2, Int, Unit> {

    override fun invoke(
        scope: b0.e2_2,
        composer: b1.n0_2,
        changed: Int,
    ) {
        when (this.mode) {
            0 -> {
                // If changed has neither bit of mask 6 set, 4 or 2 is OR'd in depending on
                // composer.f(scope). Then S receives the low bit and whether (dirty and 0x13)
                // differs from 18. Example: changed=0 with f false gives dirty=2, and 2 and 0x13 =
                // 2, which is not 18.
                var dirty = changed
                if ((dirty and 6) == 0) {
                    dirty = dirty or if (composer.f(scope)) 4 else 2
                }
                if (composer.S(dirty and 1, (dirty and 0x13) != 18)) {
                    // The action is rebuilt when h(view) or f(onClick) returns true, or when P()
                    // gives the b1.n_2.a object. Otherwise the stored action, still holding its
                    // earlier view and onClick, is reused.
                    val invalid = composer.h(view) or composer.f(onClick)
                    var action = composer.P()
                    if (invalid || action === b1.n_2.a) {
                        action = HapticClickAction(view, onClick, 0)
                        composer.m0(action)
                    }
                    CommonComposablesKt.showActionRow(
                        "Chiudi",
                        action as Function0<*>,
                        scope.b(true),
                        null,
                        false,
                        null,
                        false,
                        0,
                        null,
                        composer,
                        6,
                        504,
                    )
                } else {
                    composer.V()
                }
            }

            else -> {
                var dirty = changed
                if ((dirty and 6) == 0) {
                    dirty = dirty or if (composer.f(scope)) 4 else 2
                }
                if (composer.S(dirty and 1, (dirty and 0x13) != 18)) {
                    val invalid = composer.h(view) or composer.f(onClick)
                    var action = composer.P()
                    if (invalid || action === b1.n_2.a) {
                        // Kind 16 lies outside 1..15, so HapticClickAction takes its first branch
                        // here, just as it does for kind 0 in the other mode.
                        action = HapticClickAction(view, onClick, 16)
                        composer.m0(action)
                    }
                    CommonComposablesKt.showActionRow(
                        "Fatto",
                        action as Function0<*>,
                        scope.b(true),
                        null,
                        true,
                        null,
                        false,
                        0,
                        null,
                        composer,
                        24582,
                        488,
                    )
                } else {
                    composer.V()
                }
            }
        }
    }
}
