/* R8's name for androidx.compose.animation.AnimatedVisibilityScope; a is its animateEnterExit. */
package s

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.ui.Modifier

typealias a0_2 = androidx.compose.animation.AnimatedVisibilityScope

/** animateEnterExit(enter, exit) on [modifier]. */
fun a0_2.a(modifier: Modifier, enter: EnterTransition, exit: ExitTransition): Modifier = modifier.animateEnterExit(enter, exit)
