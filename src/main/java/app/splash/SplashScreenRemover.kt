/*
 * Watches children added to the activity's decor view. When a SplashScreenView appears, it
 * computes that view's system window insets and then removes itself as listener, so it acts once.
 */
package app.splash

import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.window.SplashScreenView
import androidx.annotation.RequiresApi
import b2.g_2
import it.arriva.pilot.MainActivity

class SplashScreenRemover(
    handler: SplashScreenHandler,
    private val activity: MainActivity
) : ViewGroup.OnHierarchyChangeListener {


    @RequiresApi(Build.VERSION_CODES.S)
    override fun onChildViewAdded(parent: View?, child: View?) {
        val splashView = child
        if (splashView is SplashScreenView) {
            val windowInsets = g_2.d().build()
            val insets = Rect(Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE)
            if (windowInsets === splashView.rootView.computeSystemWindowInsets(windowInsets, insets)) {
                insets.isEmpty
            }
            (activity.window.decorView as ViewGroup).setOnHierarchyChangeListener(null)
        }
    }

    override fun onChildViewRemoved(parent: View?, child: View?) {

    }
}
