/*
 * R8's names for androidx.compose.foundation.pager's PagerState (f0_2; b_2 is the default state
 * that rememberPagerState makes, the same type to its callers): k() is its layoutInfo, whose b is
 * the page size in pixels.
 */
package f0

import androidx.compose.foundation.pager.PagerLayoutInfo
import androidx.compose.foundation.pager.PagerState

typealias f0_2 = PagerState
typealias b_2 = PagerState

/** layoutInfo */
fun PagerState.k(): PagerLayoutInfo = layoutInfo

/** pageSize */
val PagerLayoutInfo.b: Int get() = pageSize
