/*
 * Keeps at most one location consumer. Registering replaces any previous consumer, and
 * unregistering clears it only for the same instance.
 */
package app.map

import com.mapbox.maps.plugin.locationcomponent.LocationConsumer
import com.mapbox.maps.plugin.locationcomponent.LocationProvider

class LocationConsumerHolder : LocationProvider {
    var consumer: LocationConsumer? = null

    override fun registerLocationConsumer(locationConsumer: LocationConsumer) {
        this.consumer = locationConsumer
    }

    override fun unRegisterLocationConsumer(locationConsumer: LocationConsumer) {
        // The identity check means a stale consumer that unregisters late cannot drop a newer
        // registration.
        if (this.consumer === locationConsumer) {
            this.consumer = null
        }
    }

}
