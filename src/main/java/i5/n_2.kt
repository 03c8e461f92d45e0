/*
 * R8's name for androidx.glance.layout.HeightModifier; its member a is height, an extension
 * brought in by importing i5.a.
 */
package i5

import androidx.glance.layout.HeightModifier
import androidx.glance.unit.Dimension

typealias n_2 = HeightModifier

val HeightModifier.a: Dimension get() = height
