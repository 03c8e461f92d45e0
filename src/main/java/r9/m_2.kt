/*
 * R8's name for kotlin.text.StringsKt: the members that the code calls, each handing on to the
 * real library function.
 */
package r9

object m_2 {
    @JvmStatic fun W0(s: CharSequence): Boolean = s.isBlank()
    @JvmStatic fun c1(s: String, prefix: CharSequence): String = s.removePrefix(prefix)
    @JvmStatic fun i1(s: CharSequence, vararg delimiters: Char): List<String> = s.split(*delimiters)
    @JvmStatic fun j1(delimiter: Char, s: String, missing: String): String = s.substringAfter(delimiter, missing)
    @JvmStatic fun m1(s: String, delimiter: Char): String = s.substringBefore(delimiter)
    @JvmStatic fun p1(s: CharSequence): CharSequence = s.trim()
    @JvmStatic fun s1(s: String, vararg chars: Char): String = s.trimEnd(*chars)
}
