/*
 * R8's name for the system bars' controller (androidx.core's WindowInsetsControllerCompat, whose
 * implementation R8 moved here): R sets the status bar's light appearance (dark icons), Q the
 * navigation bar's. MapStyleUpdater brings them in with `import ta.R` and `import ta.Q`.
 */
package ta

import androidx.core.view.WindowInsetsControllerCompat

typealias d_2 = WindowInsetsControllerCompat

fun d_2.R(light: Boolean) {
    isAppearanceLightStatusBars = light
}

fun d_2.Q(light: Boolean) {
    isAppearanceLightNavigationBars = light
}
