/*
 * R8's name for androidx.glance.Emittable (a node of a Glance composition tree); its members
 * b = modifier (get) and c = modifier (set) are the extensions below, brought in by importing
 * a5.b and a5.c.
 */
package a5

import androidx.glance.Emittable
import androidx.glance.GlanceModifier

typealias i_2 = Emittable

fun Emittable.b(): GlanceModifier = modifier

fun Emittable.c(value: GlanceModifier) {
    modifier = value
}
