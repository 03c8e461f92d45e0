/* R8's name for androidx.compose.animation.AnimatedVisibilityScope. */
package s

typealias a0_2 = androidx.compose.animation.AnimatedVisibilityScope
