/*
 * R8's name for androidx.compose.ui.text's InlineClassHelper (internal): a throws an
 * IllegalArgumentException with the message (throwIllegalArgumentException).
 */
package j3

object a_2 {
    @JvmStatic fun a(message: String): Nothing = throw IllegalArgumentException(message)
}
