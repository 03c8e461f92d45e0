package app.widget

/**
 * The name the turno screens call the Italian label helpers by (RouteLabels.formatTripLabel, …);
 * each member hands on to the top-level function of RouteLabels.kt.
 */
object RouteLabels {
    fun formatTripLabel(from: String, to: String, segment: String?): String =
        app.widget.formatTripLabel(from, to, segment)
}
