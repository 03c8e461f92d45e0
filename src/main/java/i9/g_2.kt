/*
 * R8's name for kotlin.jvm.functions.Function4.
 */
package i9

typealias g_2<P1, P2, P3, P4, R> = Function4<P1, P2, P3, P4, R>
