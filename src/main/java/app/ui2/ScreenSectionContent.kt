package app.ui2

import b1.*
import android.content.Context
import it.arriva.pilot.data.CodiceVoce

/**
 * Mode 0 shows a CodiceVoce item, mode 1 a map pin, mode 2 the widget content that reloads on the
 * refresh stamp.
 */
class ScreenSectionContent : (Any?, Any?) -> Any? {

    @JvmField
    val mode: Int

    @JvmField
    val owner: Any
    @JvmField
    val scale: Float
    @JvmField
    val target: Any

    /**
     * The Int argument is not stored.
     */
    public constructor(
        owner: Any,
        scale: Float,
        target: Any,
        ignored: Int,
        mode: Int,
    ) {
        this.mode = mode
        this.owner = owner
        this.scale = scale
        this.target = target
    }

    // Mode 2's constructor (the widget content) waits in ScreenSectionContentPending.kt.

    @Suppress("UNCHECKED_CAST")
    public override fun invoke(p1: Any?, p2: Any?): Any? {
        when (mode) {
            0 -> {
                val voce = owner as CodiceVoce
                val onClick = target as () -> Any?
                val composer = p1 as b1.n0_2
                val changed = b1.u_2.L(1)
                CodiceVoceItem(voce, scale, onClick, composer, changed)
            }
            // Modes 1 (a map pin) and 2 (the widget content) wait in ScreenSectionContentPending.kt.
        }
        return Unit
    }
}

/**
 * The compiled CodiceVoceItem that mode 0 restarts: a destination-sign code's card, the built
 * TransitComponents.CodiceVoceBackground (the same code, badge width and tap).
 */
@Suppress("UNCHECKED_CAST")
fun CodiceVoceItem(voce: CodiceVoce, badgeWidth: Float, onClick: () -> Any?, composer: b1.n0_2, changed: Int) =
    OverlayCalls.codiceVoceItem(voce, badgeWidth, onClick as () -> Unit, composer, changed)
