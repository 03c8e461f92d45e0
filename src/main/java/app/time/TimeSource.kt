package app.time

/** The clock the HUD card reads. */
object TimeSource {
    fun now(): Long = System.currentTimeMillis()
}
