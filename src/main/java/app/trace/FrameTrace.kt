package app.trace

import java.io.File

/**
 * The drive map's frame trace: while [enabled] and a [session] is open, each frame's puck and
 * camera go to the session's file as a line "ms,lat,lng,bearing,camBearing,zoom". Off unless a
 * session is opened.
 */
object FrameTrace {
    @Volatile var enabled = false
    @Volatile var session: Session? = null

    class Session(file: File) {
        val state = State()
        val clock = Clock()
        val writer = Writer(file)
    }

    class State { @Volatile var closed = false }

    /** Keeps the offset from the frames' clock to elapsedRealtimeNanos, as of the last frame. */
    class Clock {
        var offsetNanos = 0L
        fun sync(frameNanos: Long, elapsedNanos: Long) { offsetNanos = elapsedNanos - frameNanos }
    }

    class Writer(val file: File) {
        fun record(ms: Double, lat: Double, lng: Double, bearing: Double, camBearing: Double, zoom: Double) {
            file.appendText("$ms,$lat,$lng,$bearing,$camBearing,$zoom\n")
        }
    }
}
