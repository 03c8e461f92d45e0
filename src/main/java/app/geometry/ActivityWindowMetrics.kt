/*
 * Provides window bounds and WindowMetrics from the WindowManager's current window metrics.
 * getBounds serves an Activity, and create serves any context. Bounds always come from
 * currentWindowMetrics, while create pairs them with the density from the context's resources.
 */
package app.geometry

import android.app.Activity
import android.content.ContextWrapper
import android.graphics.Rect
import android.view.WindowManager
import window.metrics.WindowMetrics

/**
 * Reads window bounds from an Activity or a context through the window manager's current
 * window metrics.
 */
class ActivityWindowMetrics : BoundsProvider, BoundsFactory {

    /**
     * INSTANCE and ALTERNATE are separate instances that behave identically, because the class
     * holds no state.
     */
    companion object {
        @JvmField
        val INSTANCE = ActivityWindowMetrics()

        @JvmField
        val ALTERNATE = ActivityWindowMetrics()
    }

    /** Bounds of the activity's current window. */
    override fun getBounds(activity: Activity): Rect =
        activity.getSystemService(WindowManager::class.java).currentWindowMetrics.bounds

    override fun create(context: ContextWrapper, densityCompatHelper: DensityProvider): WindowMetrics {
        val windowManager = context.getSystemService(WindowManager::class.java)
        // Density is taken from the resources' display metrics, not from the window metrics
        val density = context.resources.displayMetrics.density
        // The bounds and the density come from different sources, so a caller gets the current
        // window size together with the resource density.
        val bounds = windowManager.currentWindowMetrics.bounds
        return WindowMetrics(bounds, density)
    }
}
