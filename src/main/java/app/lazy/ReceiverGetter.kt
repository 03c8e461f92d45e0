/*
 * Reads a bound property reference: kinds 0 and 1 both return the value of the receiver as an
 * ObservedValue, and any other kind returns the receiver's simple class name.
 */
package app.lazy

import app.recompose.ObservedValue
import kotlin.jvm.internal.PropertyReference0Impl as r_2

class ReceiverGetter(
    flags: Int,
    @JvmField val kind: Int,
    owner: Class<*>?,
    boundReceiver: Any?,
    name: String?,
    signature: String?
) : r_2(boundReceiver, owner, name, signature, flags) {

    private fun get0(): Any? = (receiver as ObservedValue).value

    private fun get1(): Any? = (receiver as ObservedValue).value

    override fun get(): Any? = when (kind) {
        0 -> get0()
        1 -> get1()
        else -> receiver.javaClass.simpleName
    }
}
