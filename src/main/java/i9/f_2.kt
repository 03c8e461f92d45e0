/*
 * R8's name for kotlin.jvm.functions.Function3.
 */
package i9

typealias f_2<P1, P2, P3, R> = Function3<P1, P2, P3, R>
