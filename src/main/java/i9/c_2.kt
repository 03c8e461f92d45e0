/* R8's name for kotlin.jvm.functions.Function1 (the compiled code casts to it and calls invoke). */
package i9

typealias c_2 = (Any?) -> Any?
