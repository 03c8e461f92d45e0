/*
 * R8's name for androidx.glance.unit.ResourceColorProvider (a color read from a color resource).
 */
package n5

import androidx.glance.unit.ResourceColorProvider

typealias h_2 = ResourceColorProvider
