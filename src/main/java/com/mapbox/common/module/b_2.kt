package com.mapbox.common.module

import app.nav.pdr.TraceHandle

/**
 * The engine's end-of-session step, run on the session's runner. Kind 2 (PdrSession.endSession):
 * closes the track of [handle] at [time] for [why], with the count of tasks the runner dropped.
 */
internal class b_2(
    @JvmField val handle: TraceHandle,
    @JvmField val time: Long,
    @JvmField val why: String,
    @JvmField val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            2 -> handle.session?.close(time, why, mapOf("dropped" to handle.dropped.get()))
        }
    }
}
