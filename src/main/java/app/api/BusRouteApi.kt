package app.api

import android.location.Location
import app.drive.BusTarget
import it.arriva.pilot.data.ArrivaApi
import it.arriva.pilot.data.BusRoute

/** The bus route request of a go-to drive (GET /api/busroute through ArrivaApi.busRoute). */
object BusRouteApi {
    /**
     * Asks for the bus route from [location] to [target], with [brg] as the bus's heading when
     * known; counts the ask on the target. Without a fix there is nothing to ask from: (0, null),
     * like a request that never got an answer.
     */
    suspend fun fetch(location: Location?, target: BusTarget, brg: Int?): Pair<Int, BusRoute?> {
        if (location == null) return Pair(0, null)
        target.ask.count++
        return ArrivaApi.busRoute(location.latitude, location.longitude, target.key, brg, target.title)
    }
}
