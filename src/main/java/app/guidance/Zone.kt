package app.guidance

/** A deviation zone as the alert queue names it; the tree declares it as [DevZone]. */
typealias Zone = DevZone

/** The zone's key. */
val DevZone.id: String get() = key

/** The streets the detour runs through, in order. */
val DevZone.via: List<String> get() = streets
