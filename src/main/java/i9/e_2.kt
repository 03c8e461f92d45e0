/*
 * R8's name for kotlin.jvm.functions.Function2.
 */
package i9

typealias e_2<P1, P2, R> = Function2<P1, P2, R>
