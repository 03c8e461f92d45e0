package app.text

import app.ui2.ItalianText

/** Stop names as the guidance shows and says them. */
object StopNames {
    /** The name in Italian title case ("BERGAMO STAZIONE" gives "Bergamo Stazione"). */
    fun display(name: String): String = ItalianText.toItalianTitleCase(name)
}
