/*
 * R8's name for androidx.core.view.WindowInsetsControllerCompat, with the short names its callers
 * use: `a` the controller's implementation, `G()` whether the status bar has light appearance
 * (dark icons), `a(light)` sets it. Kotlin callers bring the members in with `import j4.a` and
 * `import j4.G`.
 */
package j4

import androidx.core.view.WindowInsetsControllerCompat

typealias h2_2 = WindowInsetsControllerCompat

/** The controller's implementation, for the appearance queries. */
val WindowInsetsControllerCompat.a: WindowInsetsControllerCompat get() = this

/** True when the status bar has light appearance (dark icons). */
fun WindowInsetsControllerCompat.G(): Boolean = isAppearanceLightStatusBars

/** Sets the status bar's light appearance (dark icons). */
fun WindowInsetsControllerCompat.a(light: Boolean) {
    isAppearanceLightStatusBars = light
}
