/*
 * Lays out one node with modifier b0.i2_2.c and an alignment from b0.v_2.d, passes its values to
 * b1.u_2 under separate s2.g_2 keys, then renders the speech queue from sizeState and a
 * ColorStopFactory panel before closing with composer.p(true). Three values for the panel come
 * from composer.P(): a new value is built and handed to m0 only when P returns b1.n_2.a, or, for
 * the change callback, when composer.h(state) is true.
 */
package app.ui2

import b1.*
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.MutableState
import app.ui.compose2.DispatchingLambda
import app.drive.CabinSettings
import app.drive.DriveViewModel
import app.drive.SpeechState
import app.helpers.ColorStopFactory
import app.ui.compose2.IndexedLambda

// Content lambda of an AnimatedVisibility block: emits a box layout node holding the
// speech queue and the settings panel.
internal class FpsCapAnimatedContent(
    private val useFallback: Boolean,
    private val fallbackSpecs: Array<CabinSettings?>,
    private val state: DriveViewModel,
    private val sizeState: MutableState<SpeechState>,
    private val isEnabled: MutableState<Boolean>,
    private val defaultSpec: MutableState<CabinSettings>,
    private val onClick: MutableState<*>,
    private val onChange: b1.t1_2,
) : Function3<AnimatedVisibilityScope, b1.n0_2, Int, Unit> {

    override fun invoke(
        animatedContentScope: AnimatedVisibilityScope,
        composer: b1.n0_2,
        changed: Int,
    ) {
        val modifier = b0.i2_2.c
        val alignment = b0.v_2.d(r1.b_2.d, false)
        val snapshot = composer.T
        val gen = snapshot.hashCode()
        val layoutHandler = composer.l()
        val materialized = r1.a_2.c(composer, modifier)
        composer.f0()
        if (composer.S) composer.k(s2.g_2.b)
        else composer.p0()
        b1.u_2.J(composer, s2.g_2.f, alignment)
        b1.u_2.J(composer, s2.g_2.e, layoutHandler)
        b1.u_2.J(composer, s2.g_2.g, gen)
        b1.u_2.F(composer, s2.g_2.h)
        b1.u_2.J(composer, s2.g_2.d, materialized)
        SpeechQueue.render(sizeState.value.queue, composer, 0)
        // isEnabled is read only when P returns b1.n_2.a; otherwise the value P returns is cast to
        // Boolean and used as it is.
        var enabled = composer.P()
        val empty = b1.n_2.a
        if (enabled === empty) {
            enabled = isEnabled.value
            composer.m0(enabled)
        }
        val currentStep = enabled as Boolean
        // fallbackSpecs[0] is used only when useFallback is false and that slot is non-null;
        // useFallback true skips the index, but with useFallback false an empty array throws.
        val ladder: CabinSettings = when {
            useFallback || fallbackSpecs[0] == null -> defaultSpec.value
            else -> fallbackSpecs[0]!!
        }
        var currentCallback = composer.P()
        if (currentCallback === empty) {
            currentCallback = IndexedLambda(13, onClick)
            composer.m0(currentCallback)
        }
        val cbKey = currentCallback as Function0<Unit>
        // A new DispatchingLambda bound to the current state is built when h(state) is true or
        // nothing is stored yet, so the stored callback follows the state it dispatches to.
        var cbChange = composer.h(state)
        var swapped = composer.P()
        if (cbChange || swapped === empty) {
            swapped = DispatchingLambda(14, onChange, state)
            composer.m0(swapped)
        }
        ColorStopFactory.render(ladder, state, cbKey, swapped as Function1<CabinSettings?, Unit>, currentStep, composer, 24960)
        composer.p(true)
    }
}
