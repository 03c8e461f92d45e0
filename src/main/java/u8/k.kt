/*
 * R8's name for kotlin.Pair; its fields d (first) and e (second) are the extensions below,
 * brought in by importing u8.d and u8.e.
 */
package u8

typealias k<A, B> = Pair<A, B>

val <A> Pair<A, *>.d: A get() = first
val <B> Pair<*, B>.e: B get() = second
