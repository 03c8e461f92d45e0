/* R8's name for animation's Slide (internal to animation): a slide's offset and its animation spec. */
package s

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.ui.unit.IntOffset

class z0_2(val slideOffset: l0_2, val animationSpec: FiniteAnimationSpec<IntOffset>)
