/*
 * Immutable value record with a double, three integers and a string, with equality and copy from
 * the data class.
 */
package app.guidance

data class MnvCheck(
    val s: Double,
    val exit: Int,
    val ax: Int,
    val ap: Int,
    val src: String
)
