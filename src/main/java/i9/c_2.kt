/*
 * R8's name for kotlin.jvm.functions.Function1.
 */
package i9

typealias c_2<P1, R> = Function1<P1, R>
