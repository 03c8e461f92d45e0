package app.ui2

/** The hint shown with a stop report ("bandierina"): the stop the report is about, by its name. */
object StopHints {
    /** The stop's name as the driver reads it (title case); null for a blank name. */
    fun hintFor(stopName: String): String? = ItalianText.toItalianTitleCase(stopName.trim()).takeIf { it.isNotBlank() }
}
