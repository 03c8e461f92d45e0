/*
 * R8's name for androidx.glance.GlanceModifier; its members a = foldIn, c = any, d = then are
 * the extensions below, brought in by importing a5.a, a5.c, a5.d.
 */
package a5

import androidx.glance.GlanceModifier

typealias n_2 = GlanceModifier

fun <R> GlanceModifier.a(initial: R, operation: (R, GlanceModifier.Element) -> R): R = foldIn(initial, operation)

fun GlanceModifier.c(predicate: (GlanceModifier.Element) -> Boolean): Boolean = any(predicate)

fun GlanceModifier.d(other: GlanceModifier): GlanceModifier = then(other)
