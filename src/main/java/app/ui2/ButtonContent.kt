/*
 * Casts its arguments to a scope, a composer and an Int flag word, then either calls ButtonLabel
 * with the stored pinch, spec and active plus scope.b(false), or calls composer.V() instead.
 */
package app.ui2

import b1.*
import b0.b
class ButtonContent : (Any?, Any?, Any?) -> Any? {

    @JvmField
    val spec: Long

    @JvmField
    val pinch: String

    @JvmField
    val active: Boolean

    public constructor(
        spec: Long,
        pinch: String,
        active: Boolean,
    ) {
        this.spec = spec
        this.pinch = pinch
        this.active = active
    }

    public override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val scope = p1 as b0.e2_2
        val composer = p2 as b1.n0_2
        var flags = p3 as Int
        if ((flags and 6) == 0) {
            flags = flags or if (composer.f(scope)) 4 else 2
        }
        // (flags and 0x13) != 18 is false only when the 16 and 2 bits are set and the 1 bit is
        // clear, e.g. flags 18.
        if (composer.S(flags and 1, (flags and 0x13) != 18)) {
            composer.b0(2043469182)
            composer.p(false)
            val modifier = scope.b(false)
            ButtonLabel(pinch, spec, active, modifier, composer, 0, 0)
        } else {
            composer.V()
        }
        return Unit
    }
}
