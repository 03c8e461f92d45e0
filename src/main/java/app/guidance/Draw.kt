/*
 * Immutable value holding two lists of nullable points, a set of string keys and point lists
 * stored by string.
 */
package app.guidance

data class Draw(val red: List<LatLng?>, val orange: List<LatLng?>, val keys: Set<String>,
                val detours: Map<String, List<LatLng?>>)
