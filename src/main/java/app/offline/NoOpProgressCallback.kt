package app.offline

import com.mapbox.common.TileRegionEstimateProgress
import com.mapbox.common.TileRegionEstimateProgressCallback

// Callback di avanzamento della stima che ignora i progressi.
object NoOpProgressCallback : TileRegionEstimateProgressCallback {
    /**
     * Does nothing, so estimation progress is never reported.
     */
    override fun run(progress: TileRegionEstimateProgress) { }
}
