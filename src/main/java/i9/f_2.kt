/* R8's name for kotlin.jvm.functions.Function3 (the compiled code casts to it and calls invoke). */
package i9

typealias f_2 = (Any?, Any?, Any?) -> Any?
