/*
 * R8's name for androidx.compose.ui.draw.CacheDrawScope: d.e() its size packed (width high,
 * height low), b(block) onDrawBehind(block); its density's a() is p3's.
 */
package v1

import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.draw.DrawResult
import androidx.compose.ui.graphics.drawscope.DrawScope

typealias c_2 = CacheDrawScope

val CacheDrawScope.d: CacheDrawScope get() = this
fun CacheDrawScope.e(): Long = (size.width.toRawBits().toLong() shl 32) or (size.height.toRawBits().toLong() and 0xffffffffL)
fun CacheDrawScope.b(block: (DrawScope) -> Unit): DrawResult = onDrawBehind(block)
