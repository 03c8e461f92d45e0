/* R8's name for androidx.compose.foundation.interaction.MutableInteractionSource. */
package z

typealias k = androidx.compose.foundation.interaction.MutableInteractionSource
