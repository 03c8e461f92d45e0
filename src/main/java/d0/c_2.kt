/* R8's name for androidx.compose.foundation.lazy.LazyItemScope. */
package d0

typealias c_2 = androidx.compose.foundation.lazy.LazyItemScope
