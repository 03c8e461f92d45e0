/* R8's name for androidx.compose.foundation.lazy.LazyListStateKt: a rememberLazyListState(). */
package d0

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composer

object b0_2 {
    @JvmStatic fun a(composer: Composer): LazyListState = ComposeCalls.rememberLazyListState(composer)
}
