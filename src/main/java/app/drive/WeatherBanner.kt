package app.drive

/**
 * The weather banner of the drive: [active] once the run's weather alert has been said, with the
 * text it shows ([content]; null when it shows none). While it is active or shows a text, the
 * alert is not prepared again (NavCollector kind 5).
 */
data class WeatherBanner(val active: Boolean = false, val content: String? = null)
