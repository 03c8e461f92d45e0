/*
 * R8's name for androidx.glance.CompositionLocalsKt: b = LocalContext, c = LocalState (the
 * widget's state, Preferences for a preferences state definition).
 */
package a5

import android.content.Context
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.glance.LocalContext
import androidx.glance.LocalState

object h_2 {
    @JvmField val b: ProvidableCompositionLocal<Context> = LocalContext
    @JvmField val c: ProvidableCompositionLocal<Any?> = LocalState
}
