package app.map

/**
 * Unwraps the argument selected by [kind] and passes it on to [delegate].
 */
class CallbackAdapter(val delegate: (Any?) -> Any?, val kind: Int) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? =
        when (kind) {
            0 -> {
                val resource = value as q2.t_2
                // The upper 32 bits of the long are reinterpreted as raw float bits, not converted
                // numerically.
                delegate(k9.b_2.H(Float.fromBits((resource.d(0L) ushr 32).toInt())))
                Unit
            }

            1 -> {
                val resource = value as p3.l_2
                // Only the low 32 bits are kept, as an Int.
                delegate((resource.a and 0xffffffffL).toInt())
                Unit
            }

            2 -> (delegate(value as p1.l_2) as p1.g_2).also {
                // The update runs under the lock, so concurrent callers cannot interleave it.
                synchronized(p1.n_2.c) {
                    p1.n_2.d = p1.n_2.d.j(it.g())
                }
            }

            3 -> delegate(value as Long)

            else -> {
                val u = value as s2.f2_2
                // Any other type stops with IllegalStateException.
                if (u !is v.q0_2) error("Node is not a GestureNode instance")
                delegate(u.r) as Boolean
            }
        }
}
