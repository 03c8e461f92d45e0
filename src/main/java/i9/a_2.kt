/*
 * R8's name for kotlin.jvm.functions.Function0.
 */
package i9

typealias a_2<R> = Function0<R>
