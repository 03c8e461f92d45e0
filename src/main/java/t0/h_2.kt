/*
 * R8's name for a class of helpers that R8 outlined from Compose code: l is the node update of
 * Layout's composite key hash (set the hash, then reconcile the node); j creates the
 * MutableInteractionSource that a remembered slot keeps. a and c are the hash-combining steps that
 * R8 outlined from data classes' hashCode: (hash of the field + the hash so far) * the multiplier;
 * e is an outlined concatenation of a number and a text.
 */
package t0

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.vector.PathBuilder

object h_2 {
    @JvmStatic fun <T> l(hash: Int, composer: Composer, setHash: T.(Int) -> Unit, keyComposer: Composer, setCompositeKey: T.() -> Unit) {
        b1.u_2.J(composer, setHash, hash)
        b1.u_2.F(keyComposer, setCompositeKey)
    }

    @JvmStatic fun j(composer: Composer): MutableInteractionSource {
        val source = MutableInteractionSource()
        composer.updateRememberedValue(source)
        return source
    }

    @JvmStatic fun a(value: Double, hash: Int, multiplier: Int): Int = (value.hashCode() + hash) * multiplier

    @JvmStatic fun c(value: Any?, hash: Int, multiplier: Int): Int = (value.hashCode() + hash) * multiplier

    /** A new icon path that starts with moveTo(x, y). */
    @JvmStatic fun d(x: Float, y: Float): PathBuilder = PathBuilder().moveTo(x, y)

    /** The end of a draw-context block, outlined: the canvas restored and the saved size set back. */
    @JvmStatic fun n(context: androidx.compose.ui.graphics.drawscope.DrawContext, size: Long) {
        context.canvas.restore()
        context.size = androidx.compose.ui.geometry.Size(Float.fromBits((size shr 32).toInt()), Float.fromBits(size.toInt()))
    }

    /** String concatenation, outlined. */
    @JvmStatic fun r(first: String, second: String): String = first + second
    @JvmStatic fun e(value: Int, suffix: String): String = value.toString() + suffix
}
