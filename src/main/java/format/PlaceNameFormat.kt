package format

import app.map.prettyPlace

/** A place name as the result lists show it: abbreviations written out, Italian title case. */
fun formatPlaceName(name: String): String = prettyPlace(name)
