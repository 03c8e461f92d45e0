/*
 * R8's name for kotlin.text.StringsKt (the member from StringsJVM.kt that the code calls),
 * handing on to the real function.
 * J0 = startsWith.
 */
package r9

object t_2 {
    @JvmStatic fun J0(s: String, prefix: String, ignoreCase: Boolean): Boolean = s.startsWith(prefix, ignoreCase)
}
