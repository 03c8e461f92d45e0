package it.arriva.pilot.data

/** A pending profile claim as decoded by [ProfileCodec]. */
data class ProfilePending(val matricola: String, val pid: String, val at: Long)
