/*
 * The app's own event logger, which R8 moved under this package: e(tag, fields) writes one
 * tagged diagnostic event (the "vx", "stand69", "arrive" ... records of guidance and
 * navigation) into the nav log's current session. Callers also hold instances of it as a plain
 * handle (GpsNavigator, DeadlineScope); no instance members are called.
 */
package com.mapbox.maps.module.telemetry

import app.nav.NavLog

open class a_2 {
    companion object {
        /** Logs [tag] with [fields] as one nav-log event, without an event id; a no-op without a session. */
        @JvmStatic
        fun e(tag: String, fields: Map<String, Any?>) {
            NavLog.log(tag, fields, false)
        }
    }
}
