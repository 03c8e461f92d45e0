/*
 * Depending on kind, casts the incoming value, pulls a number out of it and forwards it to
 * delegate; kinds 0 and 1 return Unit, any other kind returns the delegate's own result.
 */
package app.map

import p3.a
import q2.d

/**
 * Unwraps the argument selected by [kind] and passes it on to [delegate].
 */
class CallbackAdapter(val delegate: (Any?) -> Any?, val kind: Int) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? =
        when (kind) {
            0 -> {
                val resource = value as q2.t_2
                // Shifts the call's 64-bit result right by 32 and reinterprets those upper 32 bits
                // as a Float's raw bits.
                delegate(k9.b_2.H(Float.fromBits((resource.d(0L) ushr 32).toInt())))
                Unit
            }

            1 -> {
                val resource = value as p3.l_2
                // Masking keeps only the low 32 bits, so the Int cast reuses those bits unchanged.
                delegate((resource.a and 0xffffffffL).toInt())
                Unit
            }

            else -> delegate(value as Long)
        }
}
