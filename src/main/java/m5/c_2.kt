/*
 * R8's name for androidx.glance.text.FontWeight's boxing constructor: c_2(value) boxes a weight value (400 Normal,
 * 500 Medium, 700 Bold, the only weights Glance has).
 */
package m5

import androidx.glance.text.FontWeight

fun c_2(value: Int): FontWeight = when (value) {
    FontWeight.Normal.value -> FontWeight.Normal
    FontWeight.Medium.value -> FontWeight.Medium
    FontWeight.Bold.value -> FontWeight.Bold
    else -> throw IllegalArgumentException("font weight $value")
}
