/* R8's name for kotlin.jvm.functions.Function2 (the compiled code casts to it and calls invoke). */
package i9

typealias e_2 = (Any?, Any?) -> Any?
