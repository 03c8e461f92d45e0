/*
 * R8's name for androidx.glance.unit.Dimension.Fill; its member a is the object itself
 * (INSTANCE), an extension brought in by importing n5.a.
 */
package n5

import androidx.glance.unit.Dimension

typealias d_2 = Dimension.Fill

val Dimension.Fill.a: Dimension.Fill get() = Dimension.Fill
