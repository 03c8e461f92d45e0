package app.format

import app.stops.displayStopName

/** A stop's name as the home's run cards show it: the other name of [displayStopName]. */
fun prettyStop(name: String): String = displayStopName(name)
