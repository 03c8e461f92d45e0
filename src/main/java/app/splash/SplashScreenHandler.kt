/*
 * Prepares the splash for MainActivity. s() applies the activity theme through z with a new
 * TypedValue and, below API 33, installs the SplashScreenRemover on the decor view.
 */
package app.splash

import a2.d_2
import android.os.Build
import android.util.TypedValue
import android.view.ViewGroup
import it.arriva.pilot.MainActivity

class SplashScreenHandler : d_2 {
    private val listener: SplashScreenRemover

    constructor (splashActivity: MainActivity) : super(12, splashActivity) {
        listener = SplashScreenRemover(this, splashActivity)
    }

    override fun s() {
        val activity = e as MainActivity
        val theme = activity.theme
        z(theme, TypedValue())
        if (Build.VERSION.SDK_INT < 33) {
            (activity.window.decorView as ViewGroup).setOnHierarchyChangeListener(listener)
        }
    }
}
