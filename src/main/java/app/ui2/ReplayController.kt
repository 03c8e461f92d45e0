/* The day summary's replay, as its semantics callback (h3.d0_2 kind 12) names it: the animation's RideTimestampState. */
package app.ui2

typealias ReplayController = RideTimestampState
