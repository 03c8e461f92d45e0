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

    fun add(lat: Double, lng: Double, timeMs: Long) {
        val base = head * 3
        samples[base] = lat
        samples[base + 1] = lng
        samples[base + 2] = timeMs.toDouble()
        head = (head + 1) % SLOTS
        if (count < SLOTS) count++
    }

    fun clear() {
        head = 0
        count = 0
    }

    companion object {
        const val SLOTS = 90
    }
}
