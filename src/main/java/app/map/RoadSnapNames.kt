package app.map

import app.drive.DriveViewModel
import app.drive.NavFrame
import app.guidance.HeadingFusion
import kotlinx.coroutines.flow.StateFlow

/*
 * The names the road snap (RouteUtils.runQueryLoop, RouteQueryCollector, RoadSnapCallback) gives
 * the snapshot it keeps, the callback of its queries, the drive's frames and the gyro's trust.
 */

/** The snapshot the query loop resets and the snap callback fills. */
typealias RouteQueryState = RouteSnapshotState

/** The callback of one rendered-feature query around a frame's fix. */
typealias QueryResultCallback = RoadSnapCallback

/** A query is waiting for a valid path: the snapshot's stale flag (true once a path is held). */
var RouteSnapshotState.inFlight: Boolean
    get() = stale
    set(value) { stale = value }

/** The last accepted bearing (-1 none): the field the snap callback writes as longitude. */
var RouteSnapshotState.bearing: Double
    get() = longitude
    set(value) { longitude = value }

/** The last snapped point (-999 none): the fields the snap callback writes as min/maxDistance. */
var RouteSnapshotState.lat: Double
    get() = minDistance
    set(value) { minDistance = value }
var RouteSnapshotState.lng: Double
    get() = maxDistance
    set(value) { maxDistance = value }

/** Fixes in a row that kept the held path: the snapshot's retry count. */
var RouteSnapshotState.resultCount: Int
    get() = retryCount
    set(value) { retryCount = value }

/** The drive's map frames, which the guidance engine publishes. */
val DriveViewModel.fixFlow: StateFlow<NavFrame?> get() = guidance.frame

/** The gyro's trust as the road snap reads it: the guidance engine's heading fusion. */
val DriveViewModel.sensorPolicy: HeadingFusion get() = guidance.navigator.headingFusion
val HeadingFusion.gyroOk: Boolean get() = gyroActive
