/*
 * Holds one trip's fixed inputs along nr as read-only constructor values, beside mutable fields
 * that start at defaults: null for each nullable field, and false, zero or an empty string for the
 * rest, except prevCum, nearest and turn. No method here reads or changes the fields, so their
 * values depend wholly on whoever sets them.
 */
package app.guidance

import app.drive.TurnCue
import it.arriva.pilot.data.Stop

/** Mutable guidance state for one trip along [nr]. */
class TripState(
    val nr: RouteTrack,
    val position: LatLng,
    val limit: Double?,
    val buffer: Double,
    val comfortLim: Double,
    val endDist: Double,
    val hzLimit: Double,
    val hzSpan: Double,
    val target: LatLng,
    val startMs: Long,
    val endMs: Long,
    val segment: FixSource,
    val length: Double,
    val depMs: Long,
    val arrMs: Long,
) {
    /**
     * Starts null and is not filled from the constructor's limit.
     */
    var speedLimit: Double? = null
    var onBoard: Boolean = false
    var atStop: Boolean = false
    var passed: Boolean = false
    var skipped: Boolean = false
    var lateSec: Double? = null
    var etaSec: Double? = null
    var ready: Boolean = false
    var done: Boolean = false
    var progress: Double = 0.0
    var lastPos: LatLng? = null
    var distLeft: Double = 0.0
    var flagged: Boolean = false
    var arrived: Boolean = false
    var stop: Stop? = null
    var bearing: Double? = null
    var phase: Maneuver? = null
    var prevBearing: Double? = null
    var speed: Double = 0.0
    var heading: Double? = null
    var accel: Double = 0.0
    var brake: Double = 0.0
    var hold: Boolean = false
    var offsetM: Double = 0.0
    var seq: Int? = null
    var retry: Boolean = false
    var hits: Int? = null
    var attempts: Int = 0
    var route: MotionState? = null
    var stamp: Long = 0L
    var weight: Double = 0.0
    var closed: Boolean = false
    var dir: ProjectedPoint? = null
    var cost: Double = 0.0
    var valid: Boolean = false
    var risk: Double = 0.0
    var origin: LatLng? = null
    var score: Double? = null
    /**
     * Starts at -1.0, below zero, not at the 0.0 other Double fields use.
     */
    var prevCum: Double = -1.0
    var turn: TurnCue = TurnCue.STRAIGHT
    /**
     * Starts at Double.MAX_VALUE, the largest finite Double.
     */
    var nearest: Double = Double.MAX_VALUE
    var tag: String = ""
    var note: String = ""
}
