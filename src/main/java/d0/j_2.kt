/* R8's name for androidx.compose.foundation.lazy.LazyListScope, with the default-argument bridge of its item(). */
package d0

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer

interface j_2 : LazyListScope {
    /**
     * LazyListScope.items as compiled callers call it: [count] items keyed by [key], of the content
     * type [contentType] gives, each drawn by [itemContent] ((LazyItemScope, index, Composer, Int) -> Unit).
     */
    fun o(count: Int, key: ((Int) -> Any)?, contentType: (Int) -> Any?, itemContent: Any) =
        items(count, key, contentType) { i ->
            (itemContent as androidx.compose.runtime.internal.ComposableLambda).invoke(this, i, currentComposer, 0)
        }

    companion object {
        /**
         * LazyListScope.item as compiled callers call it: [mask] 2 leaves the content type at its
         * default; [content] is the item's composable lambda ((LazyItemScope, Composer, Int) -> Unit).
         */
        fun n(scope: j_2, key: Any?, content: Any, mask: Int) =
            scope.item(key, null) { (content as androidx.compose.runtime.internal.ComposableLambda).invoke(this, currentComposer, 0) }
    }
}

/** The scope a LazyColumn hands its content, under this name (HomeListContent's list). */
fun j_2(scope: LazyListScope): j_2 = object : j_2, LazyListScope by scope {}
