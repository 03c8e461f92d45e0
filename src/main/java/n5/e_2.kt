/*
 * R8's name for androidx.glance.unit.Dimension.Wrap; its member a is the object itself
 * (INSTANCE), an extension brought in by importing n5.a.
 */
package n5

import androidx.glance.unit.Dimension

typealias e_2 = Dimension.Wrap

val Dimension.Wrap.a: Dimension.Wrap get() = Dimension.Wrap
