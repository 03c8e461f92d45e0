package app.guidance

/** The verbs of the maneuver types, as the cards and the voice say them. */
object TurnVerbs {
    val names = mapOf(
        "left" to "Svolta a sinistra", "right" to "Svolta a destra",
        "slight-left" to "Leggermente a sinistra", "slight-right" to "Leggermente a destra",
        "sharp-left" to "Svolta decisa a sinistra", "sharp-right" to "Svolta decisa a destra",
        "uturn" to "Inversione a U",
    )
}
