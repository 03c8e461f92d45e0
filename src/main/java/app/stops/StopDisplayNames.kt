package app.stops

import app.ui2.ItalianText

/**
 * A stop's full name as the run cards show it: the name the shift sheet or the server gives, in
 * Italian title case ("BERGAMO STAZIONE" becomes "Bergamo Stazione").
 */
fun displayStopName(name: String): String = ItalianText.toItalianTitleCase(name)
