/*
 * R8's name for androidx.compose.foundation.layout.internal.InlineClassHelperKt: a throws the
 * IllegalArgumentException of a failed requirement (an invalid layout weight, for one).
 */
package c0

object a_2 {
    @JvmStatic fun a(message: String): Nothing = throw IllegalArgumentException(message)
}
