package app.guidance

/** One recorded comfort event: its kind, cumulative distance, peak value, harsh flag, time and position. */
data class ComfortEvent(
    @JvmField val kind: String,
    val cum: Double,
    val peak: Double,
    @JvmField val harsh: Boolean,
    val tMs: Long,
    val lat: Double,
    val lng: Double,
)
