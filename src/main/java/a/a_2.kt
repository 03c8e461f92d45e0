/*
 * R8's name for androidx.compose.ui.unit.TextUnitKt (merged with other small helpers): Y packs a
 * value with a unit type the way TextUnit does (4294967296 is sp); M is an int in sp. From
 * kotlin.collections: S = listOf(elements). n is TextUnit's check that a packed unit is not Unspecified. From androidx.glance.layout's SizeModifiersKt: m0 = GlanceModifier.width(dp),
 * N = height(dp) of a modifier (the compiled code passes the dp
 * values as plain numbers).
 */
package a

import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.layout.height
import androidx.glance.layout.width

object a_2 {
    @JvmStatic fun Y(value: Float, unitType: Long): Long = unitType or (value.toRawBits().toLong() and 0xFFFF_FFFFL)
    @JvmStatic fun M(value: Int): Long = Y(value.toFloat(), 0x1_0000_0000L)
    @JvmStatic fun <T> S(elements: Array<out T>): List<T> = listOf(*elements)
    @JvmStatic fun n(packed: Long) = check(packed and 0xff_0000_0000L != 0L) { "Cannot perform operation for Unspecified type." }
    @JvmStatic fun m0(dp: Number): GlanceModifier = GlanceModifier.width(dp.toFloat().dp)
    @JvmStatic fun N(modifier: GlanceModifier, dp: Number): GlanceModifier = modifier.height(dp.toFloat().dp)

    /** The AutoMirrored.Rounded.OpenInNew icon, built on first use by the deviation list's link. */
    @JvmField var e: ImageVector? = null
}
