package app.guidance

import it.arriva.pilot.data.RouteData

object UrbanClassifier {
    // The explicit flag wins; otherwise the operator name decides, and without one the route source.
    fun isUrban(data: RouteData): Boolean {
        val op = data.operator
        val u = data.urban
        val src = data.source
        // A false flag also wins; a blank operator defers to the source.
        return when {
            u != null -> u
            op.isNotBlank() -> operatorPattern.containsMatchIn(op)
            else -> brescianLinePattern.containsMatchIn(src)
        }
    }

    /**
     * The \b keeps BSM from matching inside a longer word.
     */
    private val operatorPattern = Regex("""^\s*(?:BSM\b|Brescia\s?Mobilit)""")
    private val brescianLinePattern =
        Regex("""^\s*(?:Linea\s+\d+\s+di\s+)?Brescia\s?Mobilit""")
}
