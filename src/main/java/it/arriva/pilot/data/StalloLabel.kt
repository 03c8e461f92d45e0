package it.arriva.pilot.data

/**
 * A stallo as the driver reads it: "a6", "A 6" or "STALLO A6" all give "Stallo A6".
 */
fun String.formatStalloLabel(): String {
    val code = trim().replace(Regex("^(?i)stallo\\s*"), "").replace(Regex("\\s+"), "").uppercase()
    return "Stallo $code"
}
