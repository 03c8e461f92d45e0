/*
 * Renders one of three two-button layouts, chosen by branch, with primaryAction on the first
 * button and secondaryAction on the second. Branch 0 shows an onboarding primary button and a
 * later button, with a 4f modifier call between them. Branch 1 shows Continua and a destructive
 * Termina button. Any other value shows Sì and No. Branches other than 0 cast the scope to b0.e2_2
 * and fold a check on it into the changed flags before testing them, and every branch calls
 * composer.V when its composer.S test is false.
 */
package app.ui2

import b1.*
import b0.b
/**
 * branch is fixed at construction, so one instance always draws the same pair of buttons.
 */
class ActionDialogContent(
    val primaryAction: () -> Unit,
    val secondaryAction: () -> Unit,
    val branch: Int
) : (Any, b1.n0_2, Int) -> Unit {
    override fun invoke(cardScope: Any, composer: b1.n0_2, changed: Int) {
        when (this.branch) {
            0 -> {
                // The second argument is false only when bits 0x11 of changed equal exactly 16:
                // changed = 16 gives false, while 0 or 17 give true.
                if (composer.S(changed and 1, (changed and 0x11) != 16)) {
                    OnboardingScreens.PrimaryButton(
                        6,
                        composer,
                        this.primaryAction,
                        "Attiva posizione e notifiche",
                        null,
                        false
                    )
                    // This call, with 4f applied to r1.l_2.a, sits between the two buttons, so
                    // moving it changes what separates them.
                    b0.b_2.f(composer, b0.i2_2.e(r1.l_2.a, 4f))
                    OnboardingScreens.LaterButton(null, this.secondaryAction, composer, 6)
                } else {
                    composer.V()
                }
            }
            1 -> {
                // In this branch the scope must be a b0.e2_2, or the cast throws
                // ClassCastException.
                val rowScope = cardScope as b0.e2_2
                var dirty = changed
                // The scope is checked only when bits 6 are clear: f returning true adds 4 and
                // false adds 2, so changed = 0 becomes 4 or 2, while a caller that already set
                // either bit keeps it.
                if ((dirty and 6) == 0) {
                    dirty = dirty or (if (composer.f(rowScope)) 4 else 2)
                }
                // The mask 0x13 against 18 lets the scope bits take part: dirty = 2 + 16 = 18
                // gives false, while dirty = 4 + 16 = 20 gives 16 after masking, so true.
                if (composer.S(dirty and 1, (dirty and 0x13) != 18)) {
                    val primarySemantics = rowScope.b(true)
                    MessagePresenter.PrimaryButton(
                        "Continua",
                        this.primaryAction,
                        primarySemantics,
                        null,
                        null,
                        false,
                        composer,
                        6,
                        120
                    )
                    val secondarySemantics = rowScope.b(true)
                    MessagePresenter.DestructiveButton(
                        "Termina",
                        this.secondaryAction,
                        secondarySemantics,
                        true,
                        false,
                        composer,
                        3078
                    )
                } else {
                    composer.V()
                }
            }
            else -> {
                // Same scope cast and flag folding as branch 1; only the buttons differ.
                val rowScope = cardScope as b0.e2_2
                var dirty = changed
                if ((dirty and 6) == 0) {
                    dirty = dirty or (if (composer.f(rowScope)) 4 else 2)
                }
                if (composer.S(dirty and 1, (dirty and 0x13) != 18)) {
                    val primarySemantics = rowScope.b(true)
                    // The affirmative Sì always runs primaryAction and No runs secondaryAction,
                    // matching the first/second order of the other branches.
                    MessagePresenter.ConfirmButton("S\u00ec", this.primaryAction, primarySemantics, null, true, null, false, 0, null, composer, 24582, 488)
                    val secondarySemantics = rowScope.b(true)
                    MessagePresenter.PrimaryButton("No", this.secondaryAction, secondarySemantics, null, null, false, composer, 6, 120)
                } else {
                    composer.V()
                }
            }
        }
    }
}
