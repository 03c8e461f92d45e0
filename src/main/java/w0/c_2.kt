/*
 * R8's name for kotlin.comparisons.ComparisonsKt: b = compareBy(vararg selectors), the comparator
 * that orders by the first selector's value, then by the next one's on a tie. Merged with it:
 * e = the Filled.PlayArrow icon of material-icons (the "Avvia" pill's); the field e, the cached
 * Rounded.Traffic icon vector of the red-light camera alert (null until first built).
 */
package w0

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.ui.graphics.vector.ImageVector

object c_2 {
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> b(vararg selectors: (T) -> Any?): Comparator<T> = Comparator { a, b ->
        for (selector in selectors) {
            val diff = compareValues(selector(a) as Comparable<Any>?, selector(b) as Comparable<Any>?)
            if (diff != 0) return@Comparator diff
        }
        0
    }

    @JvmStatic fun e(): ImageVector = Icons.Filled.PlayArrow

    @JvmField var e: ImageVector? = null
}
