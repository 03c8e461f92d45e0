/*
 * R8's name for androidx.glance.layout.WidthModifier (u_2(Dimension.Expand) is a row child's
 * defaultWeight); its member a is width, an extension brought in by importing i5.a.
 */
package i5

import androidx.glance.layout.WidthModifier
import androidx.glance.unit.Dimension

typealias u_2 = WidthModifier

val WidthModifier.a: Dimension get() = width
