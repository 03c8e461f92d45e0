package app.guidance

/**
 * The last fixes of the drive, newest last: a ring of [SLOTS] slots of three values each (lat,
 * lng, elapsed-realtime ms) in [samples]; [head] is the slot after the newest, [count] how many
 * slots hold a fix. The stop report ("bandierina") sends the ones of the last three minutes.
 */
class TrailBuffer {
    val samples = DoubleArray(SLOTS * 3)
    var head = 0
    var count = 0
    /** Time of the newest fix kept; GpsNavigator keeps fixes at least 1.9 s apart by it. */
    var lastMs = 0L

    fun add(lat: Double, lng: Double, timeMs: Long) {
        val base = head * 3
        samples[base] = lat
        samples[base + 1] = lng
        samples[base + 2] = timeMs.toDouble()
        head = (head + 1) % SLOTS
        if (count < SLOTS) count++
        lastMs = timeMs
    }

    fun clear() {
        head = 0
        count = 0
        lastMs = 0L
    }

    companion object {
        const val SLOTS = 90
    }
}
