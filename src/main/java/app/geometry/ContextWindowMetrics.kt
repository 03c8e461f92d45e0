/*
 * Builds WindowMetrics and reports density for a context, taking both the bounds and the density
 * from a WindowManager's currentWindowMetrics. create uses the context's own window manager only
 * when isUiContext is true; getDensity always asks the given context directly.
 */
package app.geometry

import android.content.ContextWrapper
import android.view.WindowManager
import window.metrics.WindowMetrics

/**
 * Window metrics and density read from the window manager of a context. Non-UI contexts use the
 * application context's window manager.
 */
class ContextWindowMetrics : DensityProvider, BoundsFactory {

    companion object {
        @JvmField
        val INSTANCE: ContextWindowMetrics = ContextWindowMetrics()

        @JvmField
        val ALTERNATE: ContextWindowMetrics = ContextWindowMetrics()
    }

    override fun getDensity(context: ContextWrapper): Float =
        context.getSystemService(WindowManager::class.java).currentWindowMetrics.density

    override fun create(context: ContextWrapper, densityCompatHelper: DensityProvider): WindowMetrics {
        val windowManager = if (context.isUiContext) {
            context.getSystemService(WindowManager::class.java)
        } else {
            val appContext =
                context.applicationContext.getSystemService(WindowManager::class.java)
            appContext
        }
        // Both values come from the same window manager, so the bounds and the density are read
        // for the same window.
        val bounds = windowManager.currentWindowMetrics.bounds
        val density = windowManager.currentWindowMetrics.density
        return WindowMetrics(bounds, density)
    }
}
