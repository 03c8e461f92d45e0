/* R8's name for androidx.compose.foundation.lazy.LazyListState. */
package d0

typealias z_2 = androidx.compose.foundation.lazy.LazyListState
