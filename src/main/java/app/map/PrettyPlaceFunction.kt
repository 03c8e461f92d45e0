package app.map

/**
 * A singleton, so prettyPlace can be passed wherever a (String) -> String is needed.
 */
object PrettyPlaceFunction : (String) -> String {
    override fun invoke(raw: String): String = prettyPlace(raw)
}

/** A place or stop name as shown: its abbreviations written out and Italian title case. */
fun prettyPlace(raw: String): String = ItalianAddressExpander.expandAddress(raw)
