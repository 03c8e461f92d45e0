/*
 * R8's name for kotlin.collections.ArraysKt (the members from _Arrays.kt that the code calls),
 * each handing on to the real function: f0 = filterNotNull, s0 = sum of an IntArray, k0 =
 * joinToString of a CharArray with its defaults (", " between the characters, so a sign code is
 * said one character at a time).
 */
package v8

object k {
    @JvmStatic fun <T : Any> f0(items: Array<out T?>): List<T> = items.filterNotNull()
    @JvmStatic fun s0(values: IntArray): Int = values.sum()
    @JvmStatic fun k0(chars: CharArray): String = chars.joinToString()
}
