package app.ui2

import b1.*
import android.content.Context
import app.load.WidgetStateLoader
import app.map.MapPin
import app.map.MapPinView
import app.widget.RefreshStampKey
import app.widget.WidgetContent
import app.widget.WidgetState

/**
 * ScreenSectionContent's modes 1 (a map pin) and 2 (the widget content that reloads on the refresh
 * stamp), moved here as they stand so that ScreenSectionContent.kt builds with its mode 0 (the
 * codici row's restart). Left out of the build (excluded-files.txt) until the classes they call
 * exist; then they go back into ScreenSectionContent's constructors and switch.
 */
internal class ScreenSectionContentPending {
    val mode: Int
    val owner: Any
    val scale: Float
    val target: Any

    public constructor(
        owner: WidgetState,
        target: Context,
        scale: Float,
    ) {
        this.mode = 2
        this.owner = owner
        this.target = target
        this.scale = scale
    }


    fun invoke(p1: Any?, p2: Any?): Any? {
        when (mode) {
            1 -> {
                val pin = owner as MapPin
                val modifier = target as r1.o_2
                val composer = p1 as b1.n0_2
                val changed = b1.u_2.L(1)
                MapPinView(pin, scale, modifier, composer, changed)
            }
            else -> {
                val state = owner as WidgetState
                val context = target as Context
                val composer = p1 as b1.n0_2
                val flags = p2 as Int
                if (composer.S(flags and 1, (flags and 3) != 2)) {
                    val key = RefreshStampKey
                    composer.c0(1333953144)
                    composer.c0(-534706435)
                    val prefs = composer.j(a5.h_2.c) as v4.b_2
                    composer.p(false)
                    val stamp = prefs.a(key) as Long?
                    composer.p(false)
                    // A missing stamp counts as 0, so the first load still has a key.
                    val stampValue = stamp ?: 0L
                    val changed = composer.e(stampValue) or composer.h(context)
                    var loader = composer.P()
                    val empty = b1.n_2.a
                    // A new loader is made when the stamp or context changes, and its new identity
                    // makes loadChanged true below.
                    if (changed || loader === empty) {
                        loader = WidgetStateLoader(stampValue, context, null)
                        composer.m0(loader)
                    }
                    val load = loader as (Any?, Any?) -> Any?
                    var holder = composer.P()
                    // Created once from the initial state and kept across stamp changes.
                    if (holder === empty) {
                        holder = b1.u_2.A(state)
                        composer.m0(holder)
                    }
                    val stateHolder = holder as b1.k1_2<*>
                    val loadChanged = composer.h(load)
                    var effect = composer.P()
                    if (loadChanged || effect === empty) {
                        effect = b1.d3_2(load, stateHolder, null, 1)
                        composer.m0(effect)
                    }
                    // Reloads the widget state whenever the stored stamp changes.
                    b1.u_2.f(composer, effect as (Any?, Any?) -> Any?, stampValue)
                    WidgetContent(stateHolder.value as WidgetState, scale, composer, 0)
                } else {
                    composer.V()
                }
                return Unit
            }
        }
        return Unit
    }
}
