/*
 * R8's name for kotlin.text.StringsKt (the members from StringsJVM.kt and
 * StringNumberConversions.kt that the code calls), each handing on to the real function.
 * J0 = startsWith; L0 = toIntOrNull.
 */
package r9

object t_2 {
    @JvmStatic fun J0(s: String, prefix: String, ignoreCase: Boolean): Boolean = s.startsWith(prefix, ignoreCase)
    @JvmStatic fun L0(s: String): Int? = s.toIntOrNull()
}
