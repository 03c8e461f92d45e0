/*
 * R8's name for androidx.glance.semantics.SemanticsModifier (the modifier element that carries
 * a semantics configuration).
 */
package j5

import androidx.glance.semantics.SemanticsModifier

typealias b_2 = SemanticsModifier
