/* R8's name for kotlin.jvm.functions.Function0 (the compiled code casts to it and calls invoke). */
package i9

typealias a_2 = () -> Any?
