/*
 * R8 outlines shared by several app classes (its own code, put under d8): a: metres per degree
 * of longitude at a latitude (metres per degree of latitude times cos(latitude)); q: appends an
 * int and a closing char to a builder and returns the text.
 */
package d8

object a_2 {
    @JvmStatic fun a(latitudeDeg: Double, metersPerDegree: Double): Double =
        Math.cos(Math.toRadians(latitudeDeg)) * metersPerDegree

    @JvmStatic fun q(builder: StringBuilder, value: Int, close: Char): String =
        builder.append(value).append(close).toString()
}
