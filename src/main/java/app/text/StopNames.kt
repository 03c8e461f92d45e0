package app.text

import app.ui2.ItalianText

/** Stop names as the guidance shows and says them. */
object StopNames {
    /** The name in Italian title case ("BERGAMO STAZIONE" gives "Bergamo Stazione"). */
    fun display(name: String): String = ItalianText.toItalianTitleCase(name)
}

/** A stop or place name with its street abbreviations written out ("P.zza" gives "Piazza"). */
fun expand(text: String): String = app.map.ItalianAddressExpander.expandAddress(text)
