/*
 * Plain record of a guidance destination: identifier, name, coordinates and display strings.
 */
package app.guidance

data class GotoPlace(
    val key: String,
    val name: String,
    val lat: Double,
    val lng: Double,
    val label: String,
    val head: String,
    val arrived: String,
    val chip: String,
)
