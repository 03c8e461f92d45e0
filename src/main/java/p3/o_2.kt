/*
 * R8's name for androidx.compose.ui.unit.TextUnit, which the compiled code keeps as a packed long
 * (unit type in bits 32-39, the float's bits below): o_2(packed) boxes one into a TextUnit; c is
 * the packed Unspecified (0), c(packed) a packed unit's value.
 */
package p3

import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

object o_2 {
    /** Packed unit types of TextUnit. */
    private const val SP = 0x1_0000_0000L
    private const val EM = 0x2_0000_0000L

    @JvmField val c: Long = 0L

    /** The value of a packed unit. */
    @JvmStatic fun c(packed: Long): Float = Float.fromBits(packed.toInt())

    @JvmStatic operator fun invoke(packed: Long): TextUnit {
        val value = Float.fromBits(packed.toInt())
        return when (packed and 0xFF_0000_0000L) {
            SP -> value.sp
            EM -> value.em
            else -> TextUnit.Unspecified
        }
    }
}
