/*
 * R8's names for animation's EnterTransitionImpl (r0_2) and ExitTransitionImpl (s0_2) of a
 * TransitionData: the slide it holds, as the public slideIn and slideOut give it.
 */
package s

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.slideIn
import androidx.compose.animation.slideOut

fun r0_2(data: b1_2): EnterTransition = slideIn(data.slide.animationSpec) { data.slide.slideOffset.slideOffset(it) }

fun s0_2(data: b1_2): ExitTransition = slideOut(data.slide.animationSpec) { data.slide.slideOffset.slideOffset(it) }

