/*
 * R8's name for kotlin.Unit: a is its single instance (Unit.INSTANCE).
 */
package u8

object a0_2 {
    @JvmField val a: Unit = Unit
}
