/*
 * R8's name for androidx.glance.GlanceModifier.Companion: a is the empty modifier.
 */
package a5

import androidx.glance.GlanceModifier

object l_2 {
    @JvmField val a: GlanceModifier = GlanceModifier
}
