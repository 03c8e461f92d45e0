/*
 * R8's name for androidx.glance.semantics.SemanticsConfiguration.
 */
package j5

import androidx.glance.semantics.SemanticsConfiguration

typealias a_2 = SemanticsConfiguration
