/*
 * R8's name for androidx.glance.unit.Dimension.Expand; its member a is the object itself
 * (INSTANCE), an extension brought in by importing n5.a.
 */
package n5

import androidx.glance.unit.Dimension

typealias c_2 = Dimension.Expand

val Dimension.Expand.a: Dimension.Expand get() = Dimension.Expand
