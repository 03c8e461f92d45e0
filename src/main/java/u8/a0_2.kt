/* R8's name for kotlin.Unit; a is its instance (Unit.INSTANCE), reached with `import u8.*`. */
package u8

typealias a0_2 = Unit

val Unit.a: Unit get() = Unit
