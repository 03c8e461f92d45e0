package app.ui2

import a3.b
import com.mapbox.maps.plugin.gestures.generated.GesturesSettings

/**
 * Mode 0 configures the map gestures: double-tap zoom only while [enabled] is false,
 * rotation and pitch always off. Mode 1 sets the accessibility state description.
 */
public class GesturesConfigurator : (Any?) -> Any? {

    @JvmField
    val mode: Int

    @JvmField
    val enabled: Boolean

    public constructor(mode: Int, enabled: Boolean) {
        this.mode = mode
        this.enabled = enabled
    }

    override public fun invoke(p1: Any?): Any? {
        when (mode) {
            0 -> {
                val builder = p1 as GesturesSettings.Builder
                val zoomEnabled = !enabled
                // Zoom in and zoom out always share one setting.
                builder.setDoubleTapToZoomInEnabled(zoomEnabled)
                builder.setDoubleTouchToZoomOutEnabled(zoomEnabled)
                builder.setRotateEnabled(false)
                builder.setPitchEnabled(false)
                return Unit
            }
            else -> {
                val semantics = p1 as a3.a0_2
                val description = if (enabled) "attivi" else "disattivati"
                semantics.b(a3.w_2.b, description)
                return Unit
            }
        }
    }
}
