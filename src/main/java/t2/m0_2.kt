/*
 * R8's name for androidx.compose.ui.platform.AndroidCompositionLocals_androidKt:
 * a LocalConfiguration, b LocalContext, f LocalView.
 */
package t2

import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView

object m0_2 {
    @JvmField val a = LocalConfiguration
    @JvmField val b = LocalContext
    @JvmField val f = LocalView
}
