/* R8's name for androidx.compose.foundation.gestures.ScrollableState: c() can scroll back, d() can scroll forward (brought in with `import x.c`, `import x.d`). */
package x

import androidx.compose.foundation.gestures.ScrollableState

typealias a2_2 = ScrollableState

fun ScrollableState.c(): Boolean = canScrollBackward

fun ScrollableState.d(): Boolean = canScrollForward
