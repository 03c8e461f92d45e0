/*
 * Kind 0 adds the value to the shared float; any other kind calls event.a() first and then
 * overwrites it with the value.
 */
package app.ui2

import kotlin.jvm.internal.Ref
import m2.a

class FloatStateSetter(val floatRef: Ref.FloatRef, val kind: Int) : (m2.w_2, Float) -> Unit {
    override fun invoke(event: m2.w_2, value: Float) {
        when (kind) {
            0 -> this.floatRef.element += value
            else -> {
                event.a()
                this.floatRef.element = value
            }
        }
    }
}
