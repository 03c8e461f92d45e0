/*
 * R8's name for androidx.glance.unit.Dimension (a width or height of a Glance element).
 */
package n5

import androidx.glance.unit.Dimension

typealias f_2 = Dimension
