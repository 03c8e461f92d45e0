package app.guidance

/**
 * UI state for the trip screen: hazard, speed limit, departure countdown,
 * early minutes, comfort value and end card.
 */
data class B71Ui(
    val hz: HazardShow? = null,
    /** Speed limit to show, or null when there is none. */
    val limit: Int? = null,
    val countdown: CountdownUi? = null,
    val earlyMin: Int = 0,
    val comfort: Int = 0,
    val endCard: EndCardUi? = null,
)
